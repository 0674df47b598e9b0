/*
 * Holds a TCP connection to a game server and exchanges newline-terminated text over it. The
 * constructor connects and wraps the socket streams, after which send writes one line and receive
 * blocks for one line, returning null once the server closes the stream. The alias is kept
 * alongside the connection but neither send nor receive uses it.
 */
package big2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessControlException;

public class Big2Client {
  private String alias = "";

  private Socket socket = null;
  private PrintWriter out = null;
  private BufferedReader in = null;

  private String input = "";
  private String command = "";

  /* *************************** CLIENT FUNCTIONALITIES ************************* */
  public void setAlias(String al)
  { alias = al; }
  
  public String getAlias()
  { return alias; }

  /* ******************************* INTERFACE  ********************************* */
  public String receive()throws IOException
  { return in.readLine();	}

  public void send(String data)throws IOException
  { out.println(data); }

  /* ********************************** LOGISTICS ******************************** */
  public Big2Client(String serverName, int serverPort)throws AccessControlException, UnknownHostException, IOException {
    // Connects at once, so a bad host name surfaces as UnknownHostException before any stream
    // exists.
    socket = new Socket (serverName, serverPort);
    
    try {
      // Auto-flush is on, so each println in send reaches the server immediately instead of
      // waiting in the buffer.
      out = new PrintWriter (new BufferedWriter (new OutputStreamWriter ( socket.getOutputStream ()) ), true );
      in = new BufferedReader (new InputStreamReader ( socket.getInputStream ()) );
    } catch(IOException ex) // If the streams cannot be opened, close the socket and rethrow.
    { socket.close(); throw ex; }
  }
}
