/*
 * Tracks one seat's cards in three lists: cards held, cards selected and the heap of cards last
 * played, along with turn, pass and money state. For the local player, getCards(String) loads real
 * cards, select(int) toggles choices, and play checks them with RuleSet before moving them to the
 * heap. For other seats, getCards() fills in blank cards and select(String) records their plays by
 * count. The paint methods draw the hand face up or face down, the heap or a pass mark, and the
 * alias and money.
 */
package big2;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hand represents a player's hand of cards and handles the play mechanics.
 **/
public class Hand implements Constants
{
  /**
   * All three lists hold Card objects; contains and remove go through Card.equals, so they match
   * by index, not by identity.
   */
  private List hand      = new ArrayList (); // Cards held by the player.
  private List selection = new ArrayList (); // Cards currently selected for play.
  private List heap      = new ArrayList (); // Cards last played by this hand.

  private int position     = -1;
  /**
   * Stays true until the first successful play, which must then include the 3 of diamonds.
   */
  private boolean playDiamond3 = true;
  private boolean canPlay  = false; // For locking out hand until it can play.

  private String alias  = "";
  private int money     = INIT_MONEY;
  private boolean passed = false;
  
  /* ************************************ HAND CARD ORGANIZATION ************************************ */
  public Hand(int pos)
  {
    // Thirteen blank cards, all with index -1, so the seat can be drawn face down before its real
    // cards are known.
    for(int c=0; c<13; c++)
      hand.add(new Card());
    position = pos;
  }
  
  protected Hand(){}

  /* ********************************* CARD PASSING ********************************* */
  public void getCards()
  { // Fills the hand with 13 blank cards.
    hand.clear();
    selection.clear();
    heap.clear();

    passed = false; // Reset pass
    for(int c=0; c<13; c++)
      hand.add(new Card());
  }
  
  public void getCards(String cards)
  { // Parses a space-separated list of card indexes.
    hand.clear();
    selection.clear();
    heap.clear();

    // Locks the hand so a fresh deal cannot be played until canPlay(true) is called.
    canPlay= false; // Make sure no one starts playing at an inconvenient time
    passed = false; // Reset pass
    for(int c=0; c<13; c++) {
      // Takes one token per pass. If fewer than 13 tokens are given, the last token is parsed
      // again on each remaining pass, so "5" yields thirteen copies of card 5. A non-numeric token
      // throws NumberFormatException.
      if(cards.indexOf(" ") != -1) {
        hand.add(new Card(Integer.parseInt(cards.substring(0,cards.indexOf(" ")))));
        cards = cards.substring(cards.indexOf(" ")+1);
      }
      else
        hand.add(new Card(Integer.parseInt(cards)));
    }
    
    // Sorts by index through Card.compareTo, so the indexes used by select and paint follow rank,
    // then suit.
    Collections.sort(hand); // Sort the hand
  }

  public void select(int n)
  { // Toggles the selection of the card at index n
    // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
    Card c = getCard(n);

    if(selection.contains(c) ) {
      selection.remove(c);
    } else {
      selection.add(c);
    }
  }
  
  public void select(String cards)
  { // Puts the played cards on the heap and drops as many cards from the hand.
    // The heap is cleared even for an empty string, so an empty play leaves this seat showing
    // nothing.
    heap.clear();
    
    if(cards == null || cards.equals("")) // Incase of empty cards
      return;
    
    // Each parsed card removes the last held card, so only the count changes: "4 5" puts two cards
    // on the heap and leaves 11 of 13.
    while(cards.indexOf(" ") != -1) {
        heap.add(new Card(Integer.parseInt(cards.substring(0,cards.indexOf(" ")))));
        cards = cards.substring(cards.indexOf(" ")+1);
        hand.remove(hand.size()-1);
    }
    heap.add(new Card(Integer.parseInt(cards)));
    hand.remove(hand.size()-1);
  }
  
  public void setAlias(String nick)
  { alias = nick; }
  
  public String getAlias()
  { return alias; }

  public void deselect(int offset)
  {
    Card c;
    // Checks offset, then offset-1, down to offset-3 (never below 0), and removes the first card
    // found in the selection; for example, offset 5 checks 5, 4, 3, 2.
    for(int n=0; n<4; n++) {
      if(n>offset) continue;
      c = getCard(offset-n);
      if(selection.remove(c)) return;
    }
  }

  public Card[] play(Card[] prevCards)
  { // Returns the played cards, or null if the play is not legal.

    if(selection.isEmpty() ) return null;

    boolean ok = false;

    Card[] cards = new Card[selection.size()];
    for(int c=0; c<cards.length; c++)
      cards[c] = (Card)selection.get(c);
    // Sorting puts the lowest card at cards[0], which the lead check below relies on.
    Arrays.sort(cards);

    if(prevCards == null) {
      // && binds tighter than ||, so this reads as (first play and lowest is index 0 and legal) or
      // (not first play and legal).
      if( playDiamond3 && cards[0].hashCode() == 0 && RuleSet.type(cards) != ILLEGAL ||
         !playDiamond3 && RuleSet.type(cards) != ILLEGAL) // Any legal combination opens; the first play must hold the 3 of diamonds
        ok = true;
    }
    else if( RuleSet.compare(cards, prevCards) == HIGH) // Must beat the previous play
      ok = true;

    // Hand, heap and selection change only on success; a rejected play leaves the selection as it
    // was.
    if(ok) {
      for(int c=0; c < cards.length; c++)
        hand.remove(cards[c]);

      heap.clear();
      for(int c=0; c < cards.length; c++)
        heap.add(cards[c]);

      selection.clear();

      playDiamond3 = false;
      return cards;
    }

    return null; // Play was unsuccessful
  }
  
  public void canPlay(boolean trueOrFalse)
  { canPlay = trueOrFalse;
    // Starting this seat's turn wipes its last play from the table.
    if(canPlay)
      heap.clear(); // Clear the previous play when it is this hand's turn
  }

  public boolean canPlay()
  { return canPlay; }

  public int size()
  { return hand.size(); }

  public Card getCard(int i)
  { return (Card)hand.get(i); }

  public void print()
  {
    for(int c=0; c<size(); c++)
      getCard(c).print();
    System.out.println("");
  }

  /* ********************************* PAINTING METHODS ********************************* */
  public void paintPass(Graphics g,int tx,int ty)
  {
    Color color = g.getColor();
    // Two sixteen-point outlines symmetric about (tx, ty); the s set reaches one pixel further
    // out, so its white edge surrounds the black one.
    int[] px = {tx,	tx+6,	tx+8,	tx+8,	tx+2,	tx+8,	tx+8,	tx+6,	tx,	tx-6,	tx-8,	tx-8,	tx-2,	tx-8,	tx-8,	tx-6};
    int[] py = {ty-2,	ty-8,	ty-8,   ty-6,	ty,	ty+6,	ty+8,	ty+8,	ty+2,	ty+8,	ty+8,	ty+6,	ty,	ty-6,	ty-8,	ty-8};

	int[] sx = {tx,	tx+6,	tx+9,	tx+9,	tx+3,	tx+9,	tx+9,	tx+6,	tx,	tx-6,	tx-9,	tx-9,	tx-3,	tx-9,	tx-9,	tx-6};
    int[] sy = {ty-3,	ty-9,	ty-9,   ty-6,	ty,	ty+6,	ty+9,	ty+9,	ty+3,	ty+9,	ty+9,	ty+6,	ty,	ty-6,	ty-9,	ty-9};
	
	g.setColor(Color.gray);
	g.fillPolygon(px,py,16);
	g.setColor(Color.black);
    g.drawPolygon(px,py,16);
	g.setColor(Color.white);
    g.drawPolygon(sx,sy,16);
    g.setColor(color);
  }

  public void paint(Graphics g,int tx,int ty)
  {
    // Cards fan out from the centre: with 13 cards, card 0 starts at tx + 15*(0-6) - 31 = tx - 121
    // and card 12 at tx + 59. Selected cards are raised 17 pixels.
    for(int c=0; c<size(); c++)
      if(selection.contains(getCard(c)))
        getCard(c).paint(g, tx + CARD_HSPACE*(c-size()/2) - CARD_WIDTH/2,ty - CARD_HEIGHT - CARD_SELECTION_OFFSET);
        else
        getCard(c).paint(g, tx + CARD_HSPACE*(c-size()/2) - CARD_WIDTH/2,ty - CARD_HEIGHT                          );
    String money_label = "$"+money;
    FontMetrics fm = g.getFontMetrics(g.getFont());
    Color color = g.getColor();
    int aliasWidth = fm.stringWidth(alias)+5;
    int money_labelWidth = fm.stringWidth(money_label)+5;
    // Each label is drawn three times, at +2 in black, at +1 in gray and finally in place, giving
    // a layered shadow; the top layer is orange while the hand can play.
    g.setColor(Color.black);
    g.drawString(alias, tx - PLAY_BUTTON_OFFSET_X - CARD_WIDTH/2 - aliasWidth + 2, ty - fm.getHeight() + 2 );
    g.drawString(money_label, tx - PLAY_BUTTON_OFFSET_X - CARD_WIDTH/2 - money_labelWidth + 2, ty + 2 );
    g.setColor(Color.gray);
    g.drawString(alias, tx - PLAY_BUTTON_OFFSET_X - CARD_WIDTH/2 - aliasWidth + 1, ty - fm.getHeight() + 1 );
    g.drawString(money_label, tx - PLAY_BUTTON_OFFSET_X - CARD_WIDTH/2 - money_labelWidth + 1, ty + 1 );
    if(canPlay)
      g.setColor(Color.orange);
    else
      g.setColor(color);
    g.drawString(alias, tx - PLAY_BUTTON_OFFSET_X - CARD_WIDTH/2 - aliasWidth, ty - fm.getHeight());
    g.drawString(money_label, tx - PLAY_BUTTON_OFFSET_X - CARD_WIDTH/2 - money_labelWidth, ty );
    g.setColor(color);
  }

  public void paintBack(Graphics g,int tx,int ty)
  {
    Color color = g.getColor();
    String money_label = "$"+money;
    FontMetrics fm = g.getFontMetrics(g.getFont());
    int aliasWidth = fm.stringWidth(alias);
    int money_labelWidth = fm.stringWidth(money_label);
    // Only EAST, NORTH and WEST are handled, so a SOUTH hand paints nothing face down; the
    // caller's colour is restored afterwards in every case.
    switch(position) {
      case EAST:
        // Drawing from the last card down leaves card 0 on top of the stack; WEST draws the other
        // way and leaves the last card on top.
        for(int c=size()-1; c>=0; c--)
          getCard(c) .paintBack(g, tx - CARD_WIDTH,ty + CARD_VSPACE*(c-size()/2) - CARD_HEIGHT / 2 );
        g.setColor(Color.black);
        g.drawString(alias,       tx - CARD_BACK_MARGIN - aliasWidth +2, ty + 70 + CARD_HEIGHT/2 + 2);
        g.drawString(money_label, tx - CARD_BACK_MARGIN - money_labelWidth +2, ty + 70 + CARD_HEIGHT/2 + fm.getHeight() +2);
        g.setColor(Color.gray);
        g.drawString(alias,       tx - CARD_BACK_MARGIN - aliasWidth +1, ty + 70 + CARD_HEIGHT/2 + 1);
        g.drawString(money_label, tx - CARD_BACK_MARGIN - money_labelWidth +1, ty + 70 + CARD_HEIGHT/2 + fm.getHeight() +1);
        if(canPlay)
          g.setColor(Color.orange);
        else
          g.setColor(color);
        g.drawString(alias,       tx - CARD_BACK_MARGIN - aliasWidth, ty + 70 + CARD_HEIGHT/2 );
        g.drawString(money_label, tx - CARD_BACK_MARGIN - money_labelWidth, ty + 70 + CARD_HEIGHT/2 + fm.getHeight() );
        break;
      case NORTH:
        for(int c=size()-1; c>=0; c--)
          getCard(c)         .paintBack(g, tx + CARD_HSPACE*(c-size()/2) - CARD_WIDTH/2,ty);
        g.setColor(Color.black);
        g.drawString(alias,       tx + PLAY_BUTTON_OFFSET_X + CARD_WIDTH/2 + 2, ty + fm.getHeight() + CARD_BACK_MARGIN +2);
        g.drawString(money_label, tx + PLAY_BUTTON_OFFSET_X + CARD_WIDTH/2 + 2, ty + 2*fm.getHeight() + CARD_BACK_MARGIN +2);
        g.setColor(Color.gray);
        g.drawString(alias,       tx + PLAY_BUTTON_OFFSET_X + CARD_WIDTH/2 + 1, ty + fm.getHeight() + CARD_BACK_MARGIN + 1);
        g.drawString(money_label, tx + PLAY_BUTTON_OFFSET_X + CARD_WIDTH/2 + 1, ty + 2*fm.getHeight() + CARD_BACK_MARGIN +1);
        if(canPlay)
          g.setColor(Color.orange);
        else
          g.setColor(color);
        g.drawString(alias,       tx + PLAY_BUTTON_OFFSET_X + CARD_WIDTH/2, ty + fm.getHeight() + CARD_BACK_MARGIN );
        g.drawString(money_label, tx + PLAY_BUTTON_OFFSET_X + CARD_WIDTH/2, ty + 2*fm.getHeight() + CARD_BACK_MARGIN );
        break;
      case WEST:
        for(int c=0; c<size(); c++)
          getCard(c)         .paintBack(g, tx,  ty + CARD_VSPACE*(c-size()/2) - CARD_HEIGHT / 2);
        g.setColor(Color.black);
        g.drawString(alias,       tx + CARD_BACK_MARGIN + 2, ty - 60 - CARD_HEIGHT/2 - fm.getHeight() + 2);
        g.drawString(money_label,       tx + CARD_BACK_MARGIN + 2, ty - 60 - CARD_HEIGHT/2 + 2);
        g.setColor(Color.gray);
        g.drawString(alias,       tx + CARD_BACK_MARGIN + 1, ty - 60 - CARD_HEIGHT/2 - fm.getHeight() + 1);
        g.drawString(money_label,       tx + CARD_BACK_MARGIN + 1, ty - 60 - CARD_HEIGHT/2 + 1);
        if(canPlay)
          g.setColor(Color.orange);
        else
          g.setColor(color);
        g.drawString(alias,       tx + CARD_BACK_MARGIN, ty - 60 - CARD_HEIGHT/2 - fm.getHeight());
        g.drawString(money_label,       tx + CARD_BACK_MARGIN, ty - 60 - CARD_HEIGHT/2 );
    }
    g.setColor(color);
  }

  public void paintHeap(Graphics g,int tx,int ty)
  {
    // A passed seat still gets its pass mark even when its heap is empty.
    if(heap.isEmpty() && !passed) return;

    if(position == EAST     ) {
      if(!passed)
        for(int c=0; c<heap.size(); c++)
          ((Card)heap.get(c)).paint(g, tx + HEAP_OFFSET    + CARD_HSPACE*(heap.size()-c), ty-CARD_HEIGHT/2 - HEAP_OFFSET);
      else paintPass(g,tx + PASS_HOFFSET, ty);
    }
    if(position == NORTH    ) {
      if(!passed)
        for(int c=0; c<heap.size(); c++)
          ((Card)heap.get(c)).paint(g, tx - (CARD_WIDTH + CARD_HSPACE*(heap.size()-1)) / 2 + CARD_HSPACE*c - HEAP_OFFSET, ty-CARD_HEIGHT + HEAP_OFFSET);
      else paintPass(g, tx, ty - PASS_VOFFSET);
    }
    if(position == WEST     ) {
      if(!passed)
        for(int c=0; c<heap.size(); c++)
          ((Card)heap.get(c)).paint(g, tx                 - CARD_HSPACE*(heap.size()-c) - CARD_WIDTH - HEAP_OFFSET, ty-CARD_HEIGHT/2 + HEAP_OFFSET);
      else paintPass(g, tx - PASS_HOFFSET, ty);
    }
    if(position == SOUTH    ) {
      // With one card, x is tx + (0-63)/2 + 12 = tx - 19, because Java truncates -31.5 toward
      // zero; each later card steps 15 pixels left.
      if(!passed)
        for(int c=0; c<heap.size(); c++)
          ((Card)heap.get(c)).paint(g, tx + ((heap.size()-1)*CARD_HSPACE-CARD_WIDTH) / 2   - CARD_HSPACE*c + HEAP_OFFSET, ty - HEAP_OFFSET);
      else paintPass(g,tx, ty + PASS_VOFFSET);
    }
  }

  /* ********************************* OTHER SELECTION METHODS ********************************* */
  public Card[] getSelection()
  {
    // Copies in selection order, unsorted unlike play, and returns null rather than an empty
    // array.
    if(selection.isEmpty() ) return null;
    Card[] cards = new Card[selection.size()];
    for(int c=0; c<cards.length; c++)
      cards[c] = (Card)selection.get(c);

    return cards;
  }

  public Card[] getHeap()
  {
    // Null when empty, which is the same value play treats as having no previous play.
    if(heap.isEmpty() ) return null;
    Card[] cards = new Card[heap.size()];
    for(int c=0; c<cards.length; c++)
      cards[c] = (Card)heap.get(c);

    return cards;
  }
  
  /* ********************************* HAND MODE ********************************* */
  public void setMoney(int n)
  { money = n; }
  
  public int getMoney()
  { return money; }
  
  /**
   * paintHeap draws the pass mark instead of cards while this is set; both getCards methods clear
   * it.
   */
  public void isPassed(boolean trueOrFalse)
  { passed = trueOrFalse; }
  
  public boolean isPassed()
  { return passed; }

  /* ********************************* HAND MODE ********************************* */
  protected void isPlayDiamond3(boolean trueOrFalse)
  { playDiamond3 = trueOrFalse; }
  
  protected boolean isPlayDiamond3()
  { return playDiamond3; }

  /**
   * Removes the first held card with the same index; if none matches, the hand is unchanged.
   */
  protected void removeCard(Card c)
  { hand.remove(c); }
}
