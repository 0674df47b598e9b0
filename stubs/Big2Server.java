/*
 * STAND-IN for the Deuce game server, which is not part of this project.
 * It speaks the client's line protocol on the loopback address, holds one table,
 * checks no rules (the client and AI do), deals with big2.Deck and seats big2.AI
 * computer players in the empty seats. Not a product part.
 *
 * Start it against the built classes:  java -cp target/classes stubs/Big2Server.java [port]
 */
import big2.AI;
import big2.Constants;
import big2.Deck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Big2Server implements Constants
{
  /* A seat at the table: a human has a connection, a computer player an AI. */
  static class Seat
  {
    String name;
    PrintWriter out;
    AI ai;
    int cards = 0;
    int money = INIT_MONEY;
    boolean ready = true; // has sent GAME_READY since the last game ended

    Seat(String name, PrintWriter out) { this.name = name; this.out = out; }
  }

  static final Object table = new Object();
  static List<Seat> seats = new ArrayList<Seat>();
  static Seat dealer = null;
  static boolean started = false; // a game has been started at this table
  static boolean inGame = false;
  static int comCount = 0;

  /* ********************************* CONNECTIONS ********************************* */
  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    System.out.println("Deuce server stand-in listening on 127.0.0.1:" + port);
    while (true) {
      final Socket socket = server.accept();
      new Thread(() -> serve(socket)).start();
    }
  }

  static void serve(Socket socket)
  {
    Seat me = null;
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      String line;
      while ((line = in.readLine()) != null) {
        String cmd  = line.indexOf(" ") > 0 ? line.substring(0, line.indexOf(" ")) : line;
        String data = line.indexOf(" ") > 0 ? line.substring(line.indexOf(" ") + 1) : "";
        synchronized (table) {
          if (me == null) {
            if (cmd.equals("HELO")) me = join(data, out, socket);
          }
          else if (cmd.equals("CHAT_MSG")) sendHumans("CHAT_MSG " + me.name + " " + data);
          else if (cmd.equals("GAME_START") && !inGame) deal();
          else if (cmd.equals("GAME_READY")) { me.ready = true; dealWhenReady(); }
          else if (cmd.equals("PLAY") && inGame) {
            int who = seats.indexOf(me);
            move(who, data.trim());
            computerTurns((who + 1) % 4);
          }
          else if (cmd.equals("BYE")) { leave(me); me = null; }
        }
      }
    } catch (IOException e) {
      // the connection is gone: forget the player below
    }
    synchronized (table) {
      if (me != null) leave(me);
    }
    try { socket.close(); } catch (IOException e) {}
  }

  static Seat join(String name, PrintWriter out, Socket socket) throws IOException
  {
    if (seats.size() >= 4) { socket.close(); return null; }
    for (Seat s : seats)
      if (s.name.equals(name)) { out.println("INVL_NAME"); return null; }
    Seat me = new Seat(name, out);
    sendHumans("HELO " + name);
    seats.add(me);
    for (Seat s : seats) out.println("HELO " + s.name);
    offerDealer();
    return me;
  }

  static void leave(Seat me)
  {
    seats.remove(me);
    sendHumans("BYE " + me.name);
    if (inGame) endGame("^" + me.name);
    if (me == dealer) dealer = null;
    boolean humanLeft = false;
    for (Seat s : seats) if (s.out != null) humanLeft = true;
    if (!humanLeft) { seats.clear(); started = false; }
    offerDealer();
    dealWhenReady();
  }

  static void offerDealer()
  {
    if (started || dealer != null) return;
    for (Seat s : seats)
      if (s.out != null) { dealer = s; s.out.println("DEALER"); return; }
  }

  static void sendHumans(String line)
  {
    for (Seat s : seats) if (s.out != null) s.out.println(line);
  }

  /* ********************************* THE GAME ********************************* */
  static void deal()
  {
    while (seats.size() < 4) {
      Seat com = new Seat(COMP_NAME + (++comCount), null);
      sendHumans("HELO " + com.name);
      seats.add(com);
    }
    Deck deck = new Deck();
    deck.shuffle();
    int holder = 0;
    for (int i = 0; i < 4; i++) {
      Seat s = seats.get(i);
      String cards = deck.drawHand();
      s.cards = 13;
      if (Arrays.asList(cards.split(" ")).contains("0")) holder = i;
      if (s.out != null) s.out.println("GAME_INIT " + cards);
      else { s.ai = new AI(); s.ai.getCards(cards); }
    }
    started = inGame = true;
    sendMoney();
    if (seats.get(holder).out != null) seats.get(holder).out.println("DIAMOND_3");
    for (int i = 0; i < 4; i++)
      if (seats.get(i).out != null) seats.get(i).out.println("PLAY " + (holder - i + 4) % 4 + "^");
    computerTurns(holder);
  }

  static void dealWhenReady()
  {
    if (!started || inGame || seats.isEmpty()) return;
    for (Seat s : seats) if (s.out != null && !s.ready) return;
    deal();
  }

  /* Relays a move ("" for a pass) of the seat who to everyone else. */
  static void move(int who, String cards)
  {
    Seat mover = seats.get(who);
    for (int i = 0; i < 4; i++) {
      Seat s = seats.get(i);
      if (i == who) continue;
      if (s.out != null) s.out.println("PLAY " + (who - i + 4) % 4 + cards);
      else s.ai.justPlayed(cards);
    }
    if (cards.equals("")) return;
    mover.cards -= cards.split(" ").length;
    if (mover.cards == 1) {
      sendHumans("LAST_CARD " + mover.name);
      for (Seat s : seats) if (s != mover && s.ai != null) s.ai.lastCard();
    }
    if (mover.cards == 0) {
      int pot = 0;
      for (Seat s : seats) { s.money -= STAKE * s.cards; pot += STAKE * s.cards; }
      mover.money += pot;
      sendMoney();
      endGame(mover.name);
    }
  }

  /* Tells the humans every seat's money, by name. */
  static void sendMoney()
  {
    String line = "UPDT_MONEY ";
    for (Seat s : seats) line += s.name + " " + s.money + " ";
    sendHumans(line);
  }

  static void endGame(String greeting)
  {
    sendHumans("GAME_OVER " + greeting);
    inGame = false;
    for (Seat s : seats) s.ready = false;
  }

  /* Plays the computer seats from the seat turn on, until a human's turn or the game's end. */
  static void computerTurns(int turn)
  {
    while (inGame && seats.get(turn).ai != null) {
      move(turn, seats.get(turn).ai.play().trim());
      turn = (turn + 1) % 4;
    }
  }
}
