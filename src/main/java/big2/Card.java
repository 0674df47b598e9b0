/*
 * Models one playing card by rank and suit and derives an index from 0 to 51 that drives ordering,
 * equality, hashing and which face image is drawn. Cards are built either from rank and suit or
 * from the index alone. toggle swaps ace and deuce between their high and low ranks and recomputes
 * the index. A separate array of nine flags records abilities that are set and read from outside.
 */
package big2;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Each card object represents a card. This class is good for encapsulating
 * various card-related methods, such as comparing cards.
 **/
public class Card implements Constants, Comparable
{
  /**
   * All three start at -1 and the no-argument constructor leaves them there, so blank cards share
   * index -1 and compare equal to each other.
   */
  private int rank = -1;
  private int suit = -1;
  private int index = -1;
  private int position = -1; // for positioning in a deck

  /* ********************************* BASIC OPERATIONS ********************************* */
  public Card(int r, int s)
  {
    rank = r;
    suit = s;
    // Rank-major, suit-minor: the 3 of diamonds is (3-3)*4+0 = 0, and the deuce of spades is
    // (15-3)*4+3 = 51.
    index = (rank-3) * 4 + suit - DIAMOND;
  }

  public Card(int i)
  {
    // Inverse of the formula above: index 51 gives rank 51/4+3 = 15 and suit 51%4 = 3.
    rank = i/4 + 3;
    suit = i % 4 + DIAMOND;
    index = i;
  }
  
  public Card(){}

  /* ********************************* RANK ********************************* */
  public int getRank()
  { return rank; }

  public String getRankString()
  {
    String s = "";
    // High and low aces and deuces share a name, so the string hides which rank is in force; ranks
    // 3 to 10 fall to the default and print as digits.
    switch(rank) {
      case ACE_LOW:
      case ACE : s = "ace"; break;

      case DEUCE_LOW:
      case DEUCE : s = "2"; break;

      case JACK  : s = "jack"; break;
      case QUEEN : s = "queen"; break;
      case KING  : s = "king"; break;

      default    : s += rank;
    }
    return s;
  }

  /* ********************************* SUIT ********************************* */
  public int getSuit()
  { return suit; }

  public String getSuitString()
  {
    String s = "";
    switch(suit) {
      case DIAMOND : s = "diamonds"; break;
      case CLUB    : s = "clubs"; break;
      case HEART   : s = "hearts"; break;
      case SPADE   : s = "spades"; break;

      default : s = "ERROR";
    }
    return s;
  }
  
  /* ********************************* CARD POSITION ********************************* */
  public int getPosition()
  { return position; }
  
  public void setPosition(int pos)
  { position = pos; }

  /* ********************************* USEFUL METHODS ********************************* */
  public void toggle(int n)
  { // Utility for adding support for A and 2 in RuleSet.
    // Any other value of n leaves the rank unchanged, but the index is still recomputed below.
    if (n == HIGH) {
      if(rank == ACE_LOW)
        rank = ACE;

      else if(rank == DEUCE_LOW)
        rank = DEUCE;
    }
    else if (n == LOW) {
      if(rank == ACE)
        rank = ACE_LOW;

      if(rank == DEUCE)
        rank = DEUCE_LOW;
    }

    // Low ranks give negative indexes, so those cards sort below every 3; a low ace of spades is
    // (1-3)*4+3 = -5.
    index = (rank-3) * 4 + suit - DIAMOND;
  }

  public String toString()
  { return getRankString() + " of " + getSuitString(); }

  public void print()
  {
    char rank, suit;
    // Only the first letter is kept, so a ten shows as '1', which the branch below prints back as
    // 10.
    rank = Character.toUpperCase(getRankString().charAt(0));
    suit = Character.toUpperCase(getSuitString().charAt(0));

    if(rank == '1') // case ten
      System.out.print("10 "+ suit +"  ");
    else
      System.out.print(" "+ rank +" "+ suit +"  ");
  }

  /**
   * Orders purely by index, reading the other card's index through hashCode; a non-Card argument
   * throws ClassCastException.
   */
  public int compareTo(Object o)
  { return (index < ((Card)o).hashCode() ? -1 : (index > ((Card)o).hashCode() ? 1 : 0)); }

  /**
   * Two separate objects with the same rank and suit are equal, which lets List.contains and
   * List.remove in Hand find a card by value.
   */
  public boolean equals(Object o)
  { return (o instanceof Card) && (index == ((Card)o).hashCode()); }

  public int hashCode()
  { return index; }

  /* *********************************** RESOURCES *********************************** */
  protected Image getFaceImage()
  { return ResourceManager.getCardFaceImage (index); }

  protected Image getBackImage()
  { return ResourceManager.getCardBackImage(); }

  /* *********************************** PAINTING CARDS *********************************** */
  public void paint(Graphics g,int tx,int ty)
  { g.drawImage ( getFaceImage (),tx,ty,null ); }
  
  public void paintBack(Graphics g,int tx,int ty)
  { g.drawImage ( getBackImage (),tx,ty,null ); }

  /* *********************************** ABILITY *********************************** */
  private boolean[] ability = { false,	false,	false,	false,
                                false,	false,	false,	false,
                                false };

  /**
   * Valid slots are 0 to 8; any other n throws ArrayIndexOutOfBoundsException. A flag stays set
   * until resetAllAbilities clears it.
   */
  public void setAbility(int n)
  { ability[n] = true; }
  
  public void resetAllAbilities()
  {
    for(int c=0; c<ability.length; c++)
      ability[c] = false;
  }

  public boolean getAbility(int n)
  { return ability[n]; }

  /**
   * Returns the largest flagged slot, or 0 when none is set, so "no flags" and "only slot 0" give
   * the same result.
   */
  public int getHighestAbility()
  {
    int a = 0;
    for(int c=0; c<ability.length; c++)
      if(ability[c]) a = c;

    return a;
  }
  /* *********************************** TEST PROGRAM *********************************** */
  public static void main(String[] args)
  {
    // Prints the index grid so the two random cards below can be checked against it.
    System.out.println(" | 3  4  5  6  7  8  9 10  J  Q  K  A  2 " +
                     "\n-----------------------------------------" +
                     "\nD| 0  4  8 12 16 20 24 28 32 36 40 44 48 " +
                     "\nC| 1  5  9 13 17 21 25 29 33 37 41 45 49 " +
                     "\nH| 2  6 10 14 18 22 26 30 34 38 42 46 50 " +
                     "\nS| 3  7 11 15 19 23 27 31 35 39 43 47 51 \n");

    // Rank 3 to 15 and suit 0 to 3, so c1 always lands on a valid index.
    Card c1 = new Card( (int)(3+Math.random()*13), (int)(Math.random()*4) );
    Card c2 = new Card( (int)(Math.random()*52) );

    System.out.println("c1.hashCode() = "+c1.hashCode()+"\tc1 = "+c1);
    System.out.println("c2.hashCode() = "+c2.hashCode()+"\tc2 = "+c2);
    System.out.println("c1.compareTo(c2) = "+c1.compareTo(c2));
    System.out.println("c1.equals(c2) = "+c1.equals(c2));
    System.out.println("c1.equals(c1) = "+c1.equals(c1));
  }
}
