/*
 * Tests the computer player. It deals shuffled hands from Deck into AI, parses the play string the
 * AI returns back into Cards, checks them with RuleSet, and checks that the AI's hand shrinks by
 * the cards played.
 */
package big2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AITest implements Constants
{
  /**
   * The string is trimmed first because plays begin with a space (" 50"). An empty pass would give
   * one empty token and make parseInt throw, so callers skip passes.
   */
  private static Card[] parse(String played)
  {
    String[] s = played.trim().split(" ");
    Card[] c = new Card[s.length];
    for(int i=0; i<s.length; i++)
      c[i] = new Card(Integer.parseInt(s[i]));
    return c;
  }

  @Test
  public void theHolderOfTheThreeOfDiamondsLeadsWithIt()
  {
    for(int game=0; game<3; game++) {
      Deck d = new Deck();
      d.shuffle();
      String[] hands = { d.drawHand(), d.drawHand(), d.drawHand(), d.drawHand() };
      AI ai = new AI();
      for(String h : hands)
        if((" " + h + " ").contains(" 0 ")) ai.getCards(h);
      String play = ai.play();
      assertTrue((play + " ").contains(" 0 "));
      Card[] played = parse(play);
      assertTrue(RuleSet.type(played) != ILLEGAL);
      assertEquals(13 - played.length, ai.size());
    }
    int pairs = 0; // a lowest card that is only in a pair mostly leads as that pair
    for(int i=0; i<40; i++) {
      AI ai = new AI();
      ai.getCards("0 1 10 15 18 23 26 31 34 39 42 47 50");
      // Passing null asks for a lead with nothing to beat; cards 0 and 1 share the lowest rank.
      if(ai.chooseCombination(null).length == 2) pairs++;
    }
    assertTrue(pairs > 20);
  }

  @Test
  public void aReplyBeatsThePlayOrPassesAndLeavesTheHand()
  {
    for(int game=0; game<4; game++) {
      Deck d = new Deck();
      d.shuffle();
      AI ai = new AI();
      ai.getCards(d.drawHand());
      // This is the first card of a second hand drawn from the same deck, so it cannot be in the
      // AI's hand.
      String last = d.drawHand().split(" ")[0];
      ai.justPlayed(last);
      String reply = ai.play();
      if(reply.equals("")) continue; // a pass
      Card[] played = parse(reply);
      assertEquals(HIGH, RuleSet.compare(played, parse(last)));
      assertEquals(13 - played.length, ai.size());
      for(int c=0; c<ai.size(); c++)
        assertFalse(ai.getCard(c).equals(played[0]));
    }
  }

  @Test
  public void afterLastCardItAnswersASingleWithItsHighest()
  {
    AI ai = new AI();
    ai.getCards("4 9 14 18 23 27 31 36 41 45 50 13 20");
    ai.lastCard();
    // Card 0 is the lowest single, and 50 is the highest index in this hand.
    ai.justPlayed("0");
    assertEquals(" 50", ai.play());
  }
}
