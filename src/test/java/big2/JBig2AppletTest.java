/*
 * Each test starts the client through its main, finds the frame main opened, and reaches private
 * widgets by reflection. The test then acts as the server on a loopback socket, reading the
 * client's lines and writing scripted replies. Lines the client receives are handled off the test
 * thread, so checks that follow them poll with waitFor. Lines the client sends are read blocking,
 * under a five second timeout. startClient and stopClient bracket each test with a new frame and
 * listening socket, and a test logs in before accept() can take the connection.
 */
package big2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the client as its main builds it, with the test playing the server's
 * part on a loopback port with scripted lines.
 */
public class JBig2AppletTest implements Constants
{
    private ServerSocket server;
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;
    private JFrame frame;
    private JBig2Applet applet;

    @Before
    public void startClient() throws Exception
    {
        // Port 0 lets the system pick a free port, which tests read back with getLocalPort and
        // type into the client.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // accept throws after five seconds instead of blocking forever when the client never
        // connects.
        server.setSoTimeout(5000);
        // Frames open before main are remembered so that the one main adds can be told apart; if
        // main opened several, the last new one is kept.
        List before = Arrays.asList(Frame.getFrames());
        JBig2Applet.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if (!before.contains(f)) frame = (JFrame) f;
        // The client is expected as the first component of the frame's content pane.
        applet = (JBig2Applet) frame.getContentPane().getComponent(0);
    }

    @After
    public void stopClient() throws Exception
    {
        frame.dispose();
        RepaintManager.setCurrentManager(null); // back to Swing's own, if a test recorded repaints
        // socket stays null when a test never accepted a connection.
        if (socket != null) socket.close();
        server.close();
    }

    private <T> T widget(String name) throws Exception
    {
        // Reads a private field by name; the unchecked cast only fails where the caller uses the
        // value as the wrong type.
        Field f = JBig2Applet.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(applet);
    }

    private String status() throws Exception
    {
        return ((JLabel) widget("statusBarLabel")).getText();
    }

    private void waitFor(Callable<Boolean> done) throws Exception
    {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts once more, so a
        // condition that never holds fails the test.
        for (int i = 0; i < 100 && !done.call(); i++) Thread.sleep(50);
        assertTrue(done.call());
    }

    private void login(String name, String port) throws Exception
    {
        ((JTextField) widget("loginNameTextField")).setText(name);
        ((JComboBox) widget("serverListComboBox")).setSelectedIndex(SERVER_LIST.length - 1);
        ((JTextField) widget("IPTextField")).setText("127.0.0.1");
        ((JTextField) widget("portTextField")).setText(port);
        // The last server list entry is chosen before the IP and port fields are filled.
        connect();
    }

    private void connect() throws Exception
    {
        ((JButton) widget("connectButton")).doClick();
    }

    // Takes the client's connection and its HELO
    private void accept() throws Exception
    {
        socket = server.accept();
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        out = new PrintWriter(socket.getOutputStream(), true);
        // The client's first line names its user; every test logs in as alice.
        assertEquals("HELO alice", in.readLine());
    }

    private void mouse(int id, int x, int y)
    {
        // The event carries time and modifiers 0 and a click count of 1, and goes straight to the
        // main panel rather than through the event queue.
        applet.mainPanel.dispatchEvent(new MouseEvent(applet.mainPanel, id, 0, 0, x, y, 1, false));
    }

    private void clickPlay()
    {
        // Aims at the centre of the play button, which is placed by offsets from the panel's
        // bottom right corner.
        int x = applet.mainPanel.getWidth() - PLAY_BUTTON_OFFSET_X - PLAY_BUTTON_WIDTH / 2;
        int y = applet.mainPanel.getHeight() - PLAY_BUTTON_OFFSET_Y - PLAY_BUTTON_HEIGHT / 2;
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    // Clicks the own card at index i, on its lower part (selects) or its raised part (deselects)
    private void clickCard(int i, boolean raised)
    {
        // Own cards are centred and spaced CARD_HSPACE apart. Card i's left edge is width/2 -
        // CARD_HSPACE*(size/2) - CARD_WIDTH/2 + CARD_HSPACE*i, where size/2 is 6 for 13 cards. The
        // extra 5 pixels keep the click just inside that edge.
        int x = applet.mainPanel.getWidth() / 2 - CARD_HSPACE * (applet.hand[0].size() / 2) - CARD_WIDTH / 2 + CARD_HSPACE * i + 5;
        // Both heights are measured up from the panel's bottom, so the panel must already have its
        // laid-out size.
        int y = applet.mainPanel.getHeight() - (raised ? 115 : 50);
        mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    private void deal() throws Exception
    {
        // Deals this player 13 cards, tells it that it holds the 3 of diamonds, and gives seat 0,
        // the player itself, the turn. The hand sorts the cards, so index 0 holds card 0 and index
        // 1 holds card 5.
        out.println("GAME_INIT 0 5 9 14 18 23 27 31 36 41 45 50 13");
        out.println("DIAMOND_3");
        out.println("PLAY 0^");
        // The lines are handled off the test thread, so the test waits until the hand may play.
        waitFor(() -> applet.hand[0].canPlay());
        assertEquals(13, applet.hand[0].size());
    }

    @Test
    public void loginIsCheckedAndARefusedNameTriesAgain() throws Exception
    {
        // This is the status shown before any login.
        assertEquals("Deuce started", status());
        // Card face images must load at the width the layout assumes.
        assertEquals(CARD_WIDTH, ResourceManager.getCardFaceImage(51).getWidth(null));
        // A one-letter name is refused during the click, before any connection is taken.
        login("a", "" + server.getLocalPort());
        assertEquals("Login name can contain only 2 to 10 alphanumerics, dashes, and/or underscores.", status());
        // Port 80 lies below the allowed range.
        login("alice", "80");
        assertEquals("Login failed: Port has to be between 1024 and 65535", status());
        login("alice", "" + server.getLocalPort());
        accept();
        // INVL_NAME makes the client answer BYE and show the taken-name message; pressing connect
        // again retries with the same fields.
        out.println("INVL_NAME");
        assertEquals("BYE", in.readLine());
        waitFor(() -> status().startsWith("You login name has already been taken"));
        connect();
        accept();
    }

    @Test
    public void usersComeAndGoChatGoesBothWaysAndDisconnectReconnects() throws Exception
    {
        login("alice", "" + server.getLocalPort());
        accept();
        JTextPane chat = widget("chatTextPane");
        List offEventThread = new Vector(); // the server's lines must change the chat on Swing's event thread
        chat.getDocument().addUndoableEditListener(e -> { if (!SwingUtilities.isEventDispatchThread()) offEventThread.add(e); });
        // Each HELO from the server adds a name to the online list, including the player's own.
        out.println("HELO alice");
        out.println("HELO bob");
        DefaultListModel users = widget("onlineUsersListModel");
        waitFor(() -> users.size() == 2);
        // BYE with a name removes only that user.
        out.println("BYE bob");
        waitFor(() -> users.size() == 1 && users.contains("alice"));

        ((JTextArea) widget("chatMsgTextArea")).setText("hi\nthere");
        ((JButton) widget("sendMsgButton")).doClick();
        // Line breaks typed in a message go out as <br>, and an incoming <br> is shown as a line
        // separator after "bob says:".
        assertEquals("CHAT_MSG hi<br>there", in.readLine());
        out.println("CHAT_MSG bob hello<br>again");
        waitFor(() -> chat.getText().contains("bob says:" + System.lineSeparator() + "hello" + System.lineSeparator() + "again"));
        assertEquals(0, offEventThread.size());

        connect(); // Disconnect
        // While connected, the same button sends BYE and drops the connection; the next press
        // connects again.
        assertEquals("BYE", in.readLine());
        assertEquals("You are disconnected from the server", status());
        connect();
        accept();
    }

    @Test
    public void aGameIsDealtPlayedAndEnded() throws Exception
    {
        login("alice", "" + server.getLocalPort());
        accept();
        // Seats follow the order of these HELO lines, turned so that the player is hand[0]. With
        // alice second, hand[1] is bob, hand[2] is com:2 and hand[3] is com:1.
        for (String name : new String[] {"com:1", "alice", "bob", "com:2"}) out.println("HELO " + name);
        out.println("DEALER");
        // Being dealer lets this player start a game with the play button, which sends GAME_START.
        waitFor(() -> applet.isDealer);
        clickPlay();
        assertEquals("GAME_START", in.readLine());

        deal();
        assertEquals("alice", applet.hand[0].getAlias());
        assertEquals("bob", applet.hand[1].getAlias());
        assertEquals("com:1", applet.hand[3].getAlias());
        // Selects cards 0 and 5, which form no combination. A click on the raised part of card 5
        // then deselects it, so only card 0 is played.
        clickCard(0, false);
        clickCard(1, false);
        clickPlay();
        assertEquals("Illegal!", status());
        clickCard(1, true);
        clickPlay();
        assertEquals("PLAY 0", in.readLine());

        // The digit after PLAY is the mover's seat as this client counts it, and the rest is the
        // cards. Here bob, seat 1, plays card 17, so his hand drops to 12 and the turn passes to
        // seat 2.
        out.println("PLAY 117");
        waitFor(() -> applet.hand[1].size() == 12 && applet.hand[2].canPlay());
        assertEquals(17, applet.hand[1].getHeap()[0].hashCode());
        out.println("LAST_CARD bob");
        waitFor(() -> status().equals("bob called out `last card!'"));
        // Money arrives as name and amount pairs, matched to the hands by name.
        out.println("UPDT_MONEY com:1 500 alice 510 bob 490 com:2 500 ");
        waitFor(() -> applet.hand[0].getMoney() == 510 && applet.hand[1].getMoney() == 490);
        // After GAME_OVER, the play button sends GAME_READY for the next deal.
        out.println("GAME_OVER alice");
        waitFor(() -> status().startsWith("alice wins the game"));
        clickPlay();
        assertEquals("GAME_READY", in.readLine());

        deal();
        // A play with nothing selected is illegal.
        clickPlay();
        assertEquals("Illegal!", status());
        clickCard(0, false);
        clickPlay();
        assertEquals("PLAY 0", in.readLine());

        List repainted = new Vector(); // a player quits: the cleared turn marker must be repainted
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) { repainted.add(c); super.addDirtyRegion(c, x, y, w, h); }
        });
        // A name prefixed with ^ reports a player who left rather than a winner. bob's hand must
        // lose its turn, and the main panel must be queued for repaint.
        out.println("GAME_OVER ^bob");
        waitFor(() -> status().startsWith("bob left the game") && repainted.contains(applet.mainPanel));
        assertTrue(!applet.hand[1].canPlay());
    }
}
