/*
 * A Swing applet for a four-player Big Two card game played through a server, which can also run
 * in its own window; it has a login form, a chat tab and a clickable table panel.
 * connectButton_actionPerformed checks the name and the target, then starts connectingToServer.
 * That thread opens a Big2Client and starts ServerInputListener, which reads server lines one at a
 * time and runs each on the Swing event thread through a handler such as chatMsg, aliasAdd,
 * gameInit or gamePlay. The handlers update the shared hand array, the turn and waiting flags and
 * the widgets, then repaint mainPanel. The mouse handlers on mainPanel select cards and drive a
 * Play button, which sends GAME_READY, GAME_START or PLAY depending on which waiting flag is set.
 * reset puts every field and widget back to the disconnected state.
 */
package big2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Implements Constants so that SERVER_LIST, DEFAULT_PORT, NEWLINE, COMP_NAME and the table layout
 * sizes can be used unqualified.
 */
public class JBig2Applet extends JApplet implements Constants
{
    /**
     * Set only by main; when true, getParameter reads system properties instead of applet
     * parameters.
     */
    private boolean isStandalone = false;
    /**
     * A null client means disconnected. The ServerInputListener loop runs only while this is
     * non-null, and reset and destroy clear it.
     */
    private Big2Client client = null;
    private String server = null;
    private int port = 0;
    private String alias = "";

    /**
     * The four seats. Index 0 is always the local player; gameInit gives seats 1 to 3 the aliases
     * that follow the local alias in aliases, wrapping round.
     */
    Hand[] hand = new Hand[4];
    boolean isPaintIntro = true;
    boolean isPaintTable = true;
    /**
     * False only between a press inside the Play button area and the next mouse release.
     */
    boolean isPlayButtonReleased = true;
    private ResourceManager rm = new ResourceManager(this);
    /**
     * The heap of the latest play by another seat, which a non-leading local play must beat in
     * mouseReleased.
     */
    private Card[] cardsPlaying = null;
    /**
     * Counts plays by other seats since the game started or since the local player's last play;
     * passes are not counted. Zero at the local turn means the local player leads freely.
     */
    private int playCount = 0;
    int whoPlayed = 0;
    /**
     * Set by gameOver and cleared once GAME_READY is sent. While set, card clicks are ignored and
     * last-card calls are not reported.
     */
    private boolean isWaitingForNextGame = false;
    /**
     * Set by dealer(); cleared when this client sends GAME_START or when GAME_INIT arrives.
     */
    boolean isWaitingForNewGame = false;
    boolean isDealer = false;
    /**
     * Every logged-in alias in order of arrival, computer players included, since gameInit seats
     * the hands from this order.
     */
    private List aliases = new ArrayList();
    /**
     * Indexed like aliases rather than like hand. It lets lastCard report each call only once per
     * game; gameInit and reset clear it.
     */
    private boolean[] lastCardCalled = {false, false, false, false};

    /**
     * Platform line break for local display; the NEWLINE constant is the form used on the wire.
     */
    private String newline = System.getProperty("line.separator");

    // GUI objects declaration
    JPanel mainPanel = new JBig2AppletClosure(this);

    private JLabel statusBarLabel = new JLabel();
    private JTabbedPane netTabbedPane = new JTabbedPane();
    private JPanel connectionTabPanel = new JPanel();
    private JPanel chatTabPanel = new JPanel();
    private JSplitPane chatSplitPane = new JSplitPane();
    private JScrollPane chatScrollPane = new JScrollPane();
    private JScrollPane chatMsgScrollPane = new JScrollPane();
    private JTextArea chatMsgTextArea = new JTextArea();
    private JButton sendMsgButton = new JButton();
    private JPanel loginPanel = new JPanel();
    private JLabel loginNameLabel = new JLabel();
    private JTextField loginNameTextField = new JTextField();
    private JButton connectButton = new JButton();
    private JPanel chatPanel = new JPanel();
    private JTextPane chatTextPane = new JTextPane();
    private JLabel serverLabel = new JLabel();
    private JComboBox serverListComboBox = new JComboBox(SERVER_LIST);
    private JTextField IPTextField = new JTextField();
    private JTextField portTextField = new JTextField();
    private JCheckBox hostCheckBox = new JCheckBox();
    private JLabel IPLabel = new JLabel();
    private JLabel portLabel = new JLabel();
    private JLabel onlineUsersLabel = new JLabel();
    private JScrollPane onlineUsersScrollPane = new JScrollPane();
    private DefaultListModel onlineUsersListModel = new DefaultListModel();
    private JList onlineUsersList = new JList(onlineUsersListModel);

    //Get a parameter value
    public String getParameter(String key, String def)
    {
        // Standalone runs read a system property; in a browser the applet parameter is used, and
        // def is returned when it is absent.
        return isStandalone ? System.getProperty(key, def) :
                (getParameter(key) != null ? getParameter(key) : def);
    }

    //Initialize the applet
    private void GUIInit() throws Exception
    {
        this.setSize(new Dimension(800, 450));
        statusBarLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        statusBarLabel.setBorder(BorderFactory.createEtchedBorder());
        statusBarLabel.setText("Deuce started");
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setFont(new java.awt.Font("Dialog", 1, 12));
        mainPanel.setForeground(Color.white);
        // Only click, press and release are forwarded; card selection is handled on click, and the
        // Play button on press plus release.
        mainPanel.addMouseListener(new java.awt.event.MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
                mainPanel_mouseClicked(e);
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
                mainPanel_mousePressed(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                mainPanel_mouseReleased(e);
            }
        });
        chatSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        chatSplitPane.setBorder(BorderFactory.createEtchedBorder());
        chatSplitPane.setPreferredSize(new Dimension(200, 335));
        chatSplitPane.setDividerLocation(280);
        chatScrollPane.setAutoscrolls(true);
        chatScrollPane.setBorder(BorderFactory.createEtchedBorder());
        chatMsgScrollPane.setAutoscrolls(true);
        chatMsgScrollPane.setBorder(BorderFactory.createEtchedBorder());
        netTabbedPane.setFont(new java.awt.Font("Dialog", 0, 11));
        netTabbedPane.setBorder(BorderFactory.createEtchedBorder());
        connectionTabPanel.setBorder(BorderFactory.createEtchedBorder());
        chatTabPanel.setBorder(BorderFactory.createEtchedBorder());
        sendMsgButton.setEnabled(false);
        sendMsgButton.setFont(new java.awt.Font("Dialog", 0, 11));
        sendMsgButton.setMnemonic('S');
        sendMsgButton.setText("Send");
        sendMsgButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sendMsgButton_actionPerformed(e);
            }
        });
        loginNameLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        loginNameLabel.setText("Name");
        loginPanel.setLayout(new GridBagLayout());
        loginNameTextField.setFont(new java.awt.Font("Dialog", 0, 11));
        loginNameTextField.setToolTipText("Enter your nickname");
        connectButton.setFont(new java.awt.Font("Dialog", 0, 11));
        connectButton.setMnemonic('C');
        connectButton.setText("Connect");
        connectButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                connectButton_actionPerformed(e);
            }
        });
        chatMsgTextArea.setFont(new java.awt.Font("Dialog", 0, 11));
        chatMsgTextArea.setLineWrap(true);
        chatMsgTextArea.setWrapStyleWord(true);
        // Only keyPressed is used, so Enter can be caught before the text area inserts its
        // newline.
        chatMsgTextArea.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
                chatMsgTextArea_keyPressed(e);
            }

            public void keyReleased(KeyEvent e)
            {
            }
        });
        chatPanel.setLayout(new GridBagLayout());
        chatTextPane.setFont(new java.awt.Font("Dialog", 0, 11));
        chatTextPane.setEditable(false);
        // The styles have to exist before chatMsg asks for the "regular" style.
        initStylesForTextPane(chatTextPane);
        serverLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        serverLabel.setToolTipText("");
        serverLabel.setText("Server");
        serverListComboBox.setFont(new java.awt.Font("Dialog", 0, 11));
        serverListComboBox.setToolTipText("Choose the Deuce server you wish to connect");
        serverListComboBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                serverListComboBox_actionPerformed(e);
            }
        });
        // Selecting the first entry after the listener is attached lets
        // serverListComboBox_actionPerformed set server and port and the enabled state of the IP
        // and port fields.
        serverListComboBox.setSelectedIndex(0);
        hostCheckBox.setEnabled(false);
        hostCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        hostCheckBox.setText("Host");
        IPTextField.setEnabled(false);
        IPTextField.setFont(new java.awt.Font("Dialog", 0, 11));
        IPTextField.setColumns(10);
        portTextField.setEnabled(false);
        portTextField.setFont(new java.awt.Font("Dialog", 0, 11));
        portTextField.setColumns(5);
        portTextField.setText(DEFAULT_PORT + "");
        IPLabel.setEnabled(false);
        IPLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        IPLabel.setText("IP");
        portLabel.setEnabled(false);
        portLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        portLabel.setText("Port");
        onlineUsersLabel.setEnabled(false);
        onlineUsersLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        onlineUsersLabel.setText("Users Online");
        onlineUsersScrollPane.setBorder(BorderFactory.createEtchedBorder());
        onlineUsersScrollPane.setPreferredSize(new Dimension(200, 100));
        onlineUsersList.setEnabled(false);
        onlineUsersList.setFont(new java.awt.Font("Dialog", 0, 11));
        // The table fills the centre, the status bar sits below it and the connection and chat
        // tabs sit on the right.
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        this.getContentPane().add(statusBarLabel, BorderLayout.SOUTH);
        this.getContentPane().add(netTabbedPane, BorderLayout.EAST);
        netTabbedPane.add(connectionTabPanel, "Connection");
        connectionTabPanel.add(loginPanel, null);
        // The login grid has the name in row 0, the server in row 1, IP and Host in row 2, port
        // and Connect in row 3, and the online users in rows 5 and 6.
        loginPanel.add(loginNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(loginNameTextField, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(serverLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(serverListComboBox, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(IPTextField, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        netTabbedPane.add(chatTabPanel, "Chat");
        // The chat history goes on top and the message being typed goes below it.
        chatSplitPane.add(chatScrollPane, JSplitPane.TOP);
        chatScrollPane.getViewport().add(chatTextPane, null);
        chatSplitPane.add(chatMsgScrollPane, JSplitPane.BOTTOM);
        chatPanel.add(sendMsgButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        chatMsgScrollPane.getViewport().add(chatMsgTextArea, null);
        chatTabPanel.add(chatPanel, null);
        chatPanel.add(chatSplitPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(hostCheckBox, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(IPLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(portTextField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(portLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(connectButton, new GridBagConstraints(2, 3, 2, 2, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(onlineUsersLabel, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel.add(onlineUsersScrollPane, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        onlineUsersScrollPane.getViewport().add(onlineUsersList, null);
    }

    //Get Applet information
    public String getAppletInfo()
    {
        return "Deuce - The Java Big Two Game";
    }

    //Get parameter info
    public String[][] getParameterInfo()
    {
        // No applet parameters are described.
        return null;
    }

    //Reset to the disconnected state
    public void reset()
    {
        // Touches widgets, so it must run on the event thread; the listener thread reaches it
        // through invokeLater.
        client = null;
        server = null;
        port = 0;
        isPaintIntro = true;
        isPaintTable = true;
        isPlayButtonReleased = true;
        cardsPlaying = null;
        playCount = 0;
        whoPlayed = 0;
        isWaitingForNextGame = false;
        isWaitingForNewGame = false;
        isDealer = false;
        aliases.clear();
        // Creates new seats rather than clearing the old ones. The loop is bounded by
        // lastCardCalled, which also has four entries.
        hand = new Hand[4];
        for (int i = 0; i < lastCardCalled.length; i++)
        {
            hand[i] = new Hand(i);
            lastCardCalled[i] = false;
        }
        onlineUsersLabel.setEnabled(false);
        onlineUsersList.setEnabled(false);
        onlineUsersListModel.clear();
        sendMsgButton.setEnabled(false);
        connectButton.setText("Connect");
        loginNameLabel.setEnabled(true);
        loginNameTextField.setEnabled(true);
        serverLabel.setEnabled(true);
        serverListComboBox.setEnabled(true);
        // Passing null is allowed because the handler ignores its event; the call restores server,
        // port and the IP and port fields for the current selection.
        serverListComboBox_actionPerformed(null);
        connectButton.setEnabled(true);
        mainPanel.repaint();
    }

    //Initialize the applet
    public void init()
    {
        // If GUIInit throws, the exception is only printed, and the hands are not created in that
        // case.
        try
        {
            GUIInit();
            for (int i = 0; i < hand.length; i++)
            {
                hand[i] = new Hand(i);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Run standalone, doing the host's part
    public static void main(String[] args)
    {
        // isStandalone must be set before init so getParameter reads system properties.
        final JBig2Applet applet = new JBig2Applet();
        applet.isStandalone = true;
        JFrame frame = new JFrame(applet.getAppletInfo());
        frame.getContentPane().add(applet, BorderLayout.CENTER);
        applet.init();
        applet.start();
        // The window is sized from the 800 by 450 applet size set in GUIInit.
        frame.getContentPane().setPreferredSize(applet.getSize());
        frame.pack();
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // destroy sends BYE before the process exits.
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    //Destroy the applet
    public void destroy()
    {
        try
        {
            // Clearing client also stops the listener loop the next time it checks.
            if (client != null)
            {
                client.send("BYE");
                client = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Connects on its own thread so the blocking socket setup does not hold up the event thread.
     */
    private static class connectingToServer extends Thread
    {
        private final JBig2Applet applet;
        private connectingToServer(JBig2Applet applet) { this.applet = applet; }
        public void run()
        {
            try
            {
                applet.setStatus("Connecting to " + applet.server);
                // If the Big2Client constructor throws, none of the widget changes below happen
                // and the form stays usable.
                applet.client = new Big2Client(applet.server, applet.port);
                applet.onlineUsersLabel.setEnabled(true);
                applet.onlineUsersList.setEnabled(true);
                applet.sendMsgButton.setEnabled(true);
                applet.connectButton.setText("Disconnect");
                applet.loginNameLabel.setEnabled(false);
                applet.loginNameTextField.setEnabled(false);
                applet.serverLabel.setEnabled(false);
                applet.serverListComboBox.setEnabled(false);
                applet.IPLabel.setEnabled(false);
                applet.IPTextField.setEnabled(false);
                applet.portLabel.setEnabled(false);
                applet.portTextField.setEnabled(false);
                applet.statusBarLabel.setText("Login Successful: Welcome "+ applet.alias);
                (new ServerInputListener(applet)).start(); // Start incoming message thread
                // The listener thread is already running when HELO goes out, so it reads the
                // server's replies, including INVL_NAME.
                applet.client.send("HELO " + applet.alias); // Try to log on
            }
            catch (UnknownHostException e)
            {
                applet.setStatus("Login failed: Unknown host");
            }
            catch (IOException e)
            {
                applet.setStatus("Login failed: Could't get I/O for the connection (Is this server still up?)");
            }
            catch (AccessControlException e)
            {
                applet.setStatus("Login failed: Access denied from host " + applet.server);
            }
        }
    }

    /**
     * Reads server lines until client becomes null, the stream ends or an error occurs.
     */
    private static class ServerInputListener extends Thread
    {
        private final JBig2Applet applet;
        private ServerInputListener(JBig2Applet applet) { this.applet = applet; }
        public void run()
        {
            try
            {
                // Main message receiving loop
                while (applet.client != null)
                {
                    String line = applet.client.receive();
                    // A null line means the server closed the stream: the applet is reset on the
                    // event thread and the loop ends.
                    if (line == null)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                        applet.reset();
                        applet.setStatus("Connection was reset by server, please try again later");
                        applet.mainPanel.repaint();
                            }
                        });
                        break;
                    }

                    // Handle the line on Swing's event thread, and wait for it before reading the next
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                    // The command is the text before the first space and the data is the rest; for
                    // example, "PLAY 2^" gives cmd "PLAY" and data "2^". A line with no space, or
                    // one starting with a space, is taken whole as the command with empty data.
                    String cmd = (line.indexOf(" ") > 0) ? line.substring(0, line.indexOf(" ")) : line;
                    String data = (line.indexOf(" ") > 0) ? line.substring(line.indexOf(" ") + 1) : "";

                    // Commands not listed here are ignored.
                    if (cmd.equals("CHAT_MSG")) applet.chatMsg(data);
                    else if (cmd.equals("HELO")) applet.aliasAdd(data);
                    else if (cmd.equals("BYE")) applet.aliasRemove(data);
                    else if (cmd.equals("GAME_INIT")) applet.gameInit(data);
                    else if (cmd.equals("PLAY")) applet.gamePlay(data);
                    else if (cmd.equals("UPDT_MONEY")) applet.updateMoney(data);
                    else if (cmd.equals("GAME_OVER")) applet.gameOver(data);
                    else if (cmd.equals("DEALER")) applet.dealer();
                    else if (cmd.equals("LAST_CARD")) applet.lastCard(data);
                    else if (cmd.equals("DIAMOND_3")) applet.hand[0].isPlayDiamond3(true);
                    else if (cmd.equals("INVL_NAME")) applet.invalidName();
                        }
                    });
                }
            }
            catch (IOException e)
            {
                // A read failure resets the applet on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                applet.reset();
                applet.setStatus("I/O error occurs while trying to get messages from the server");
                    }
                });
            }
            catch (Exception e) // a line's handler failed, or the wait was interrupted
            {
                // Any other exception, such as a handler's own exception or an interrupted wait,
                // ends the thread after printing it, and the UI is left as it was.
                e.printStackTrace();
            }
        }
    }


    //---------------------//
    // Action handlers     //
    //---------------------//
    void connectButton_actionPerformed(ActionEvent e)
    {
        // The alias is read on every click, including Disconnect.
        alias = loginNameTextField.getText();
        if (connectButton.getText().equals("Connect"))
        {
            // Verify alias
            boolean valid = true;
            // A valid name has 2 to 10 characters, each an ASCII letter, a digit, '-' or '_'. For
            // example "ab_1" passes, while "a" and "ab c" fail.
            if(alias.length() > 10 || alias.length() < 2)
               valid=false;
            else
            {
            	for (int i=0;i<alias.length();i++)
            	{
            		char c = alias.charAt(i);
            		if (!((c <= 'z' && c >= 'a') || (c <= 'Z' && c >= 'A') || (c <= '9' && c >= '0') || c=='-' || c=='_'))
            		   valid=false;	
            	}
            }
			
            if (valid)
            {
	            try
	            {
	                // The IP field is enabled only when the last server entry is chosen, and only
	                // then are the typed host and port used.
	                if (IPTextField.isEnabled())
	                {
	                    server = IPTextField.getText();
	                    port = Integer.parseInt(portTextField.getText());
	                    // Out-of-range ports are thrown as NumberFormatException so they get the
	                    // same message as non-numeric text; for example "80" fails.
	                    if (port < 1024 || port > 65535) throw new NumberFormatException();
	                }
	                else
	                {
	                    server = (String) serverListComboBox.getSelectedItem();
	                    port = DEFAULT_PORT;
	                }

	                (new connectingToServer(this)).start();
	            }
	            catch (NumberFormatException ex)
	            {
	                setStatus("Login failed: Port has to be between 1024 and 65535");
	            }
			}
			else
			{
				setStatus("Login name can contain only 2 to 10 alphanumerics, dashes, and/or underscores.");
			}
        }
        else
        {
            // Disconnect path: if sending BYE fails, nothing is reset.
            try
            {
                client.send("BYE");
                setStatus("You are disconnected from the server");
                reset();
            }
            catch (IOException ex)
            {
                setStatus("Failed to disconnect, please try again");
            }
        }
    }

    void serverListComboBox_actionPerformed(ActionEvent e)
    {
        server = (String) serverListComboBox.getSelectedItem();
        port = DEFAULT_PORT;
        // Compares references. This matches because the combo box was built from SERVER_LIST and
        // returns its elements.
        if (server == Constants.SERVER_LIST[Constants.SERVER_LIST.length - 1])
        {
            IPLabel.setEnabled(true);
            IPTextField.setEnabled(true);
            portLabel.setEnabled(true);
            portTextField.setEnabled(true);
        }
        else
        {
            IPLabel.setEnabled(false);
            IPTextField.setEnabled(false);
            IPTextField.setText("");
            portLabel.setEnabled(false);
            portTextField.setEnabled(false);
            // The port field goes back to DEFAULT_PORT text.
            portTextField.setText(port+"");
        }
    }

    void sendMsgButton_actionPerformed(ActionEvent e)
    {
        try
        {
            // Leading newlines are removed and each remaining "\n" is replaced by NEWLINE for the
            // wire, so "\nhi\nyo" becomes "hi" + NEWLINE + "yo".
            String msg = chatMsgTextArea.getText();
            while (msg.indexOf("\n") == 0) msg = msg.substring(1);
            int LFIndex;
            while ((LFIndex = msg.indexOf("\n")) != -1)
            {
                // The ternary adds nothing after a newline that was the last character.
                msg = msg.substring(0, LFIndex)
                        + NEWLINE
                        + ((LFIndex + 1 >= msg.length()) ? "" : msg.substring(LFIndex + 1));
            }
            // A message of only newlines ends up empty, so nothing is sent and the text area keeps
            // its contents.
            if (msg.length() > 0)
            {
                client.send("CHAT_MSG "+msg);
                chatMsgTextArea.setText("");
                chatMsgTextArea.grabFocus();
            }
        }
        catch (IOException ex)
        {
            setStatus("I/O error occurs while trying to send the message. Please try again");
        }
    }


    /**
     * Widens the chat pane by one pixel; the size change makes Swing lay it out again.
     */
    private void ungarbleChat() {
    	
    	chatTextPane.setSize(chatTextPane.getWidth()+1,chatTextPane.getHeight());
    	
    }
    
    /**
     * data must contain a space. The sender is the text before the first one and the message is
     * the rest, so "p1 hi there" gives sender "p1" and message "hi there".
     */
    protected synchronized void chatMsg(String data)
    {
        
    	
    	chatTextPane.grabFocus();
        
        // Append message to chat history
        String sender = data.substring(0, data.indexOf(" "));
        String msg = data.substring(data.indexOf(" ") + 1);
        int LFIndex;
        // Turns NEWLINE tokens back into platform line breaks, the reverse of
        // sendMsgButton_actionPerformed.
        while ((LFIndex = msg.indexOf(NEWLINE)) != -1)
        {
            msg = msg.substring(0, LFIndex)
                    + newline
                    + ((LFIndex + NEWLINE.length() >= msg.length()) ? "" : msg.substring(LFIndex + NEWLINE.length()));
        }
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        // The local user's own messages show in blue and other users' messages in red.
        if (sender.equals(alias))
        {
        	attrSet.addAttribute(StyleConstants.ColorConstants.Foreground, Color.blue);
        }
        else
        {
        	attrSet.addAttribute(StyleConstants.ColorConstants.Foreground, Color.red);
        }
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date cc = new GregorianCalendar().getTime();
        String timestamp = df.format(cc);
        try
        {
            Document doc = chatTextPane.getDocument();
            // A header line "(HH:mm:ss) sender says:" is written in the sender colour, followed by
            // the message body in the "regular" style.
            doc.insertString(doc.getLength(), "(" + timestamp + ") " + sender + " says:" + newline, attrSet);
            doc.insertString(doc.getLength(), msg + newline, chatTextPane.getStyle("regular"));
            // Moving the caret to the end keeps the latest text in view.
            chatTextPane.setCaretPosition(doc.getLength());
            chatTextPane.moveCaretPosition(doc.getLength());
        }
        catch (BadLocationException e)
        {
            System.err.println("Couldn't insert initial text.");
        }
        // Focus goes back to the typing area so the user can keep writing.
        chatMsgTextArea.grabFocus();
        
    }

    protected synchronized void aliasAdd(String data)
    {
        // Every alias is recorded for seating, but names starting with COMP_NAME, the computer
        // players, are kept out of the users list and the chat.
        aliases.add(data);
        if (data.indexOf(COMP_NAME) != 0) // not a computer player
        {
            onlineUsersListModel.addElement(data);
            chatTextPane.grabFocus();
            SimpleAttributeSet attrSet = new SimpleAttributeSet();
            attrSet.addAttribute(StyleConstants.ColorConstants.Foreground, Color.magenta);
            DateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date cc = new GregorianCalendar().getTime();
            String timestamp = df.format(cc);
            try
            {
                Document doc = chatTextPane.getDocument();
                doc.insertString(doc.getLength(), "(" + timestamp + ") " + data + " logged in." + newline, attrSet);
                chatTextPane.setCaretPosition(doc.getLength());
                chatTextPane.moveCaretPosition(doc.getLength());
                
            }
            catch (BadLocationException e)
            {
                System.err.println("Couldn't insert initial text.");
                e.printStackTrace();
            }
                // Shrinks the pane by two pixels in height before ungarbleChat widens it, so its
                // size changes and it is laid out again.
                chatTextPane.setSize(chatTextPane.getWidth(),chatTextPane.getHeight()-1);
                chatTextPane.setSize(chatTextPane.getWidth(),chatTextPane.getHeight()-1);
            ungarbleChat();
            chatMsgTextArea.grabFocus();
        }
    }

    protected synchronized void aliasRemove(String data)
    {
        // Removes only the first matching alias.
        aliases.remove(data);
        if (data.indexOf(COMP_NAME) != 0) // not a computer player
        {
            onlineUsersListModel.removeElement(data);
            chatTextPane.grabFocus();
            SimpleAttributeSet attrSet = new SimpleAttributeSet();
            attrSet.addAttribute(StyleConstants.ColorConstants.Foreground, Color.magenta);
            DateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date cc = new GregorianCalendar().getTime();
            String timestamp = df.format(cc);
            try
            {
                Document doc = chatTextPane.getDocument();
                doc.insertString(doc.getLength(), "(" + timestamp + ") " + data + " logged out." + newline, attrSet);
                chatTextPane.setCaretPosition(doc.getLength());
                chatTextPane.moveCaretPosition(doc.getLength());
            }
            catch (BadLocationException e)
            {
                System.err.println("Couldn't insert initial text.");
            }
            
            ungarbleChat();
            chatMsgTextArea.grabFocus();
        }
        
    }

    /**
     * data holds the local player's cards for hand[0]; the other seats call getCards() with no
     * data.
     */
    protected void gameInit(String data)
    {
        setStatus(" ");
        cardsPlaying = null;
        playCount = 0;
        hand[0].getCards(data);
        for (int i = 1; i < hand.length; i++) hand[i].getCards();
        isPaintIntro = false;
        isWaitingForNewGame = false;
        // Seat i gets aliases[(aliasIndex + i) % 4]. With aliases A, B, C, D and the local alias C
        // (index 2), seats 0 to 3 get C, D, A and B. The local alias must be among the first four
        // entries.
        int aliasIndex = aliases.indexOf(alias);
        for (int i = 0; i < 4; i++)
        {
            hand[i].setAlias((String) aliases.get((aliasIndex + i) % 4));
            lastCardCalled[i] = false;
        }
        mainPanel.repaint();
    }

    protected void dealer()
    {
        isDealer = true;
        isWaitingForNewGame = true;
        mainPanel.repaint();
        setStatus("You are the dealer. Wait for more people to join the game, or press the Play button to start a new game");
    }

    /**
     * data starts with a seat digit. A bare digit is a pass, a digit followed by '^' means that
     * seat may play now, and a digit followed by card text is a play. For example, "2^" enables
     * seat 2 and "1" means seat 1 passed.
     */
    protected synchronized void gamePlay(String data)
    {
        setStatus(" "); // empty message

        int player = Integer.parseInt(String.valueOf(data.charAt(0)));
        boolean pass = false;
        if (data.length() == 1) pass = true;
        if (!pass && data.charAt(1) == '^')
        {
            hand[player].canPlay(true);
            mainPanel.repaint();
            return;
        }

        // Seat 0 messages other than '^' only enable the local player's turn; local plays are
        // applied in mouseReleased instead.
        if (player != 0)
        {
            if (!pass)
            {
                hand[player].select(data.substring(1));
                hand[player].isPassed(false);
                // This play becomes the heap to beat, and playCount rises so the local player's
                // next turn is not a free lead.
                cardsPlaying = hand[player].getHeap();
                playCount++;
                // If the three seats after the player all passed, the round was won, so their pass
                // marks are cleared. For example, if seat 2 plays after seats 3, 0 and 1 all
                // passed, all three are cleared.
                boolean everyoneElsePassed = true;
                for (int i = 1; i < 4; i++)
                    if (!hand[(player + i) % 4].isPassed()) everyoneElsePassed = false;
                if (everyoneElsePassed)
                    for (int i = 1; i < 4; i++)
                        hand[(player + i) % 4].isPassed(false);
            }
            else
            {
                hand[player].select(null);
                hand[player].isPassed(true);
            }
            // The next seat is about to act, so its pass mark from the last round is cleared.
            hand[(player + 1) % 4].isPassed(false);
            whoPlayed = player;
            hand[player].canPlay(false);
            // The turn moves on only if the player still holds cards.
            if (hand[player].size() > 0) hand[(player + 1) % 4].canPlay(true);
            mainPanel.repaint();
        }
        else
        {
            hand[0].canPlay(true);
        }
    }

    /**
     * data is four "alias money " pairs, each followed by a space, the last one included. For
     * example, "A 10 B -5 C 0 D 3 " is read one pair per loop, and each amount goes to the seat
     * whose alias matches.
     */
    protected void updateMoney(String data)
    {
        setStatus(" "); // empty message
        for (int i = 0; i < hand.length; i++)
        {
            // This local alias hides the field of the same name for the rest of the loop.
            String alias = data.substring(0, data.indexOf(" "));
            data = data.substring(data.indexOf(" ") + 1);
            int money = Integer.parseInt(data.substring(0, data.indexOf(" ")));
            data = data.substring(data.indexOf(" ") + 1);
            for (int j = 0; j < hand.length; j++)
                if (alias.equals(hand[j].getAlias()))
                    hand[j].setMoney(money);
        }
        mainPanel.repaint();
    }

    protected void gameOver(String greeting)
    {
        // A leading '^' means the named player quit; otherwise the text is the winner's name.
        // Either way the next Play press sends GAME_READY.
        if (greeting.charAt(0) == '^') // quit
        {
            for (int i = 0; i < hand.length; i++) hand[i].canPlay(false);
            mainPanel.repaint();
            setStatus(greeting.substring(1) + " left the game. The game has to be restarted. Click the button when you are ready");
        }
        else setStatus(greeting + " wins the game. Click the button when you are ready for next game");
        isWaitingForNextGame = true;
    }

    protected synchronized void lastCard(String data)
    {
    	int index = aliases.indexOf(data);
    	// index refers to aliases, not to seats, and only its first four entries count. Calls are
    	// ignored between games and reported once per alias per game.
    	if (!isWaitingForNextGame && index >=0 && index <= 3)
    	{
    		if (!lastCardCalled[index])
    		{
    			setStatus(data+" called out `last card!'");
    			lastCardCalled[index] = true;
    		}
    	}
    }

    protected synchronized void setStatus(String msg) { statusBarLabel.setText(msg); }

    /**
     * The name was rejected: BYE is sent and the form reset, and the status is set after reset so
     * the user sees why.
     */
    protected void invalidName()
    {
        try
        {
            client.send("BYE");
            reset();
            setStatus("You login name has already been taken, please choose another one and try again");
        }
        catch (IOException ex)
        {
            setStatus("Failed to disconnect, please try again");
        }
    }

    void chatMsgTextArea_keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) // user pressed ENTER
        {
            // Shift+Enter or Ctrl+Enter inserts a platform line break at the caret instead of
            // sending.
            if (e.isShiftDown() || e.isControlDown()) // just a new line
            {
                int i = chatMsgTextArea.getCaretPosition();
                String temp = chatMsgTextArea.getText();
                temp = temp.substring(0, i) + newline
                        + temp.substring(i);
                chatMsgTextArea.setText(temp);
            }
            else // the user wants to send this
            {
                // Trigger sendMsgButton_actionPerformed(), but get rid of the newline
                SwingUtilities.invokeLater(
                        new Runnable()
                        {

                            // This runs after the text area has inserted the typed newline; it
                            // removes that newline and then clicks Send.
                            public void run()
                            {
                        int i = chatMsgTextArea.getCaretPosition();
                        String textAreaContent = chatMsgTextArea.getText();
                        String temp;
                        // With the caret at the end, the text is cut at the last "\n", the one
                        // just typed, so "hi" + Enter gives "hi". Otherwise the character before
                        // the caret is removed: "h|i" becomes "h\ni" with the caret at 2 and then
                        // "hi".
                        if (i >= textAreaContent.length() && textAreaContent.indexOf("\n") != -1)
                        {
                            temp = textAreaContent.substring(0, textAreaContent.lastIndexOf("\n"));
                        }
                        else temp = textAreaContent.substring(0, i - 1) + textAreaContent.substring(i);
                        chatMsgTextArea.setText(temp);
                        sendMsgButton.doClick();
                            }

                        }
                );
            }

        }
    }

    void mainPanel_mouseClicked(MouseEvent e)
    {
        // Clicks count only when the local player holds cards, has the turn and no game is over.
        if (!isWaitingForNextGame && hand[0] != null && hand[0].size() != 0 && hand[0].canPlay())
        {
            int x = e.getX();
            int y = e.getY();
            int selectY = mainPanel.getHeight() - TABLE_VMARGIN - CARD_HEIGHT;
            int topY = selectY - CARD_SELECTION_OFFSET;
            int bottomY = mainPanel.getHeight() - TABLE_VMARGIN;
            // The hand is centred, with CARD_HSPACE between card origins. With 13 cards, 13/2 = 6,
            // so the span is 12·CARD_HSPACE + CARD_WIDTH.
            int leftX = mainPanel.getWidth() / 2 - CARD_HSPACE * (hand[0].size() / 2) - CARD_WIDTH / 2;
            int rightX = mainPanel.getWidth() / 2 + CARD_HSPACE * (hand[0].size() / 2) + CARD_WIDTH / 2;
            if (x >= leftX && x <= rightX && y >= topY && y <= bottomY) // check if mouse click falls on own hand
            {
                // The last card shows its full width beyond its slot, so an index past the end is
                // clamped to it.
                int index = (x - leftX) / CARD_HSPACE;
                if (index >= hand[0].size()) index = hand[0].size() - 1;
                // clicking the lower part selects a card, the raised part deselects it
                if (y >= selectY) hand[0].select(index);
                else hand[0].deselect(index);
                mainPanel.repaint();
            }
        }
    }

    void mainPanel_mousePressed(MouseEvent e)
    {
        // Presses count only on the local turn or in one of the two waiting states.
        if (!isWaitingForNextGame && !hand[0].canPlay() && !isWaitingForNewGame) return;

        int x = e.getX();
        int y = e.getY();
        // The Play button rectangle is anchored to the panel's bottom-right corner by the
        // PLAY_BUTTON offsets.
        int topY = mainPanel.getHeight() - PLAY_BUTTON_OFFSET_Y - PLAY_BUTTON_HEIGHT;
        int bottomY = mainPanel.getHeight() - PLAY_BUTTON_OFFSET_Y;
        int leftX = mainPanel.getWidth() - PLAY_BUTTON_OFFSET_X - PLAY_BUTTON_WIDTH;
        int rightX = mainPanel.getWidth() - PLAY_BUTTON_OFFSET_X;
        if (x >= leftX && x <= rightX && y >= topY && y <= bottomY) // check if mouse click falls in the "Play" button area
        {
            isPlayButtonReleased = false;
            mainPanel.repaint();
        }
    }

    void mainPanel_mouseReleased(MouseEvent e)
    {
        if (!isWaitingForNextGame && !hand[0].canPlay() && !isWaitingForNewGame) return;

        // Acts on a release anywhere, as long as the press began on the button.
        if (!isPlayButtonReleased)
        {
            isPlayButtonReleased = true;
            mainPanel.repaint();
            // The waiting states come before a card play: first between games, then the dealer's
            // wait for a new game.
            if (isWaitingForNextGame) // in the between game state
            {
                try
                {
                    client.send("GAME_READY");
                    setStatus("Waiting for other players to get ready");
                    isWaitingForNextGame = false;
                }
                catch (IOException ex)
                {
                    setStatus("Error while communicating with server");
                }
                return;
            }
            if (isWaitingForNewGame) // in the waiting for dealer to start new game state
            {
                try
                {
                    client.send("GAME_START");
                    isWaitingForNewGame = false;
                }
                catch (IOException ex)
                {
                    setStatus("Error while communicating with server");
                }
                return;
            }
            boolean legal = false;
            boolean pass = false;
            Card[] toPlay = null;
            // With playCount 0 the selection is played against nothing. Otherwise an empty
            // selection is a pass, and a selection must beat cardsPlaying.
            if (playCount == 0)
            {
                if ((toPlay = hand[0].play(null)) != null) legal = true;
            }
            else
            {
                if ((toPlay = hand[0].getSelection()) != null)
                {
                    if ((toPlay = hand[0].play(cardsPlaying)) != null) legal = true;
                }
                else
                {
                    legal = true;
                    pass = true;
                }
            }
            if (legal)
            {
                // Reset so that if every other seat passes, the local player leads freely next
                // time.
                playCount = 0;
                String data = "PLAY";
                if (!pass)
                {
                    // Wire form: "PLAY" followed by each card's hashCode separated by spaces. A
                    // pass is a bare "PLAY".
                    for (int i = 0; i < toPlay.length; i++)
                        data += " " + toPlay[i].hashCode();
                    hand[0].isPassed(false);
                    // Same round-reset rule as gamePlay: if seats 1 to 3 all passed, their pass
                    // marks are cleared.
                    boolean everyoneElsePassed = true;
                    for (int i = 1; i < 4; i++)
                        if (!hand[i].isPassed()) everyoneElsePassed = false;
                    if (everyoneElsePassed)
                        for (int i = 1; i < 4; i++)
                            hand[i].isPassed(false);
                }
                else hand[0].isPassed(true);
                // The turn moves to seat 1 locally before the server answers.
                hand[0].canPlay(false);
                if (hand[0].size() > 0) hand[1].canPlay(true);
                hand[1].isPassed(false);
                whoPlayed = 0;
                mainPanel.repaint();
                setStatus(" ");
                try
                {
                    client.send(data);
                }
                catch (IOException ex)
                {
                    setStatus("Error while communicating with server");
                }
            }
            else setStatus("Illegal!");
        }
    }

    private void initStylesForTextPane(JTextPane textPane)
    {
        // Initialize some styles.
        Style def = StyleContext.getDefaultStyleContext().
                getStyle(StyleContext.DEFAULT_STYLE);

        // "regular" inherits from the default style. Setting the font family on the default
        // afterwards still reaches "regular" and its children through the parent chain.
        Style regular = textPane.addStyle("regular", def);
        StyleConstants.setFontFamily(def, "SansSerif");

        // The italic, bold, small and large styles derive from "regular"; only "regular" is used
        // in this class.
        Style s = textPane.addStyle("italic", regular);
        StyleConstants.setItalic(s, true);

        s = textPane.addStyle("bold", regular);
        StyleConstants.setBold(s, true);

        s = textPane.addStyle("small", regular);
        StyleConstants.setFontSize(s, 10);

        s = textPane.addStyle("large", regular);
        StyleConstants.setFontSize(s, 16);
    }
}
