/*
 * Holds the 52 cards in a fixed array and deals them in order from a moving draw index. shuffle
 * randomises the order and resets that index. draw and drawHand then consume the array, and
 * drawHand encodes thirteen cards as text that Hand.getCards parses.
 */
package big2;

/**
 * Deck implements a deck of cards for the game of Big 2.
 **/
public class Deck implements Constants
{
  private Card[] deck = new Card[MAX_CARDS];
  private int index = 0;

  /* ********************************* BASIC OPERATIONS ********************************* */
  public Deck()
  {
    // Starts sorted by index, so an unshuffled deck deals cards 0 to 51 in order.
    for(int i=0; i<MAX_CARDS; i++)
      deck[i] = new Card(i);
  }

  public void shuffle()
  {
    index = 0; // reset draw index

    Card temp;
    int choice;
    for(int i=0; i<MAX_CARDS-1; i++) {
      // choice lies in i to 51, which makes this a Fisher-Yates shuffle; for i = 50 it is either
      // 50 or 51.
      choice = i + (int)(Math.random() * (MAX_CARDS-i));
      temp = deck[i];
      deck[i] = deck[choice];
      deck[choice] = temp;
    }
  }

  /**
   * Nothing resets the index here, so the 53rd draw since the last shuffle throws
   * ArrayIndexOutOfBoundsException.
   */
  public Card draw()throws IndexOutOfBoundsException
  { return deck[index++]; }

  public String drawHand()throws IndexOutOfBoundsException
  {
    String s = "";
    for(int c=0; c<13; c++)
      s += ""+draw().hashCode()+" ";

    // Drops the trailing space, so "0 17 33 " becomes "0 17 33"; four calls use up the whole deck.
    return s.substring(0, s.length()-1);
  }

  /* *********************************** TEST PROGRAM *********************************** */
  public static void main(String[] args)
  {
    System.out.println("Testing Deck ...");
    Deck deck = new Deck();

    for(int c=0; c<2; c++) {
      System.out.println("\nShuffling ...");
      deck.shuffle();
      Card[] cs = new Card[5];
      for(int i =0; i<cs.length; i++) {
        cs[i] = deck.draw();
        System.out.println(cs[i].hashCode()+":\t"+cs[i]);
      }
    }

    System.out.println("\n\nTesting Hand ...");
    Deck d = new Deck();
    d.shuffle();
    Hand[] h = new Hand[4];
    System.out.println("   ");
    for(int i=0; i<13; i++) {
      if(i<10) System.out.print(" ");
      System.out.print("    "+i);
    }
    System.out.println("\n");

    for(int i =0; i<h.length; i++) {
      h[i] = new Hand(0);
      h[i].getCards( d.drawHand() );
      System.out.print(i+":");
      h[i].print();
    }

    int s1;
    for(int c=0; c<2; c++) {
      System.out.print("\nSelecting from h[0]: \nIndex: ");
      // The loop bound is recomputed with a fresh random number on every pass, and picking the
      // same index twice deselects it.
      for(int i=0; i<(int)(Math.random()*h[0].size()/2)+1; i++) {
        s1 = (int)(Math.random()*h[0].size());
        System.out.print((s1)+" ");
        h[0].select(s1);
      }
    }

    System.out.print("\nh[0] after selection removed:\n  ");
    // Null means leading a round, so this succeeds only if the selection holds index 0 and forms a
    // legal type.
    h[0].play(null);
    h[0].print();
  }
}
