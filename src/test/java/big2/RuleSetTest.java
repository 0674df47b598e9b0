/*
 * Checks how RuleSet names a set of cards and how it orders two plays, with cards built from
 * indices by cards().
 */
package big2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuleSetTest implements Constants
{
  /* Card index = (rank-3)*4 + suit: 0 is the 3 of diamonds, 51 the 2 of spades. */
  static Card[] cards(int... index)
  {
    Card[] c = new Card[index.length];
    for(int i=0; i<c.length; i++)
      c[i] = new Card(index[i]);
    return c;
  }

  @Test
  public void typeNamesEachCombination()
  {
    assertEquals(SINGLE,         RuleSet.type(cards(7)));
    assertEquals(PAIR,           RuleSet.type(cards(0, 3)));
    assertEquals(TRIPLE,         RuleSet.type(cards(40, 41, 43)));
    // Indices 16, 0, 5, 8 and 12 are ranks 7, 3, 4, 5 and 6, which make a straight even though
    // they are not given in order.
    assertEquals(STRAIGHT,       RuleSet.type(cards(16, 0, 5, 8, 12)));
    // All five indices are divisible by 4, so they share one suit, and their ranks 3, 5, 8, 10 and
    // 13 are not a run.
    assertEquals(FLUSH,          RuleSet.type(cards(0, 8, 20, 28, 40)));
    assertEquals(FULL_HOUSE,     RuleSet.type(cards(0, 1, 40, 41, 42)));
    assertEquals(QUADS,          RuleSet.type(cards(0, 40, 41, 42, 43)));
    assertEquals(STRAIGHT_FLUSH, RuleSet.type(cards(0, 4, 8, 12, 16)));
  }

  @Test
  public void lowStraightCountsAndJackToDeuceAndOddSetsAreIllegal()
  {
    assertEquals(STRAIGHT, RuleSet.type(cards(44, 49, 0, 4, 8)));  // A-2-3-4-5
    assertEquals(ILLEGAL,  RuleSet.type(cards(32, 37, 40, 44, 48))); // J-Q-K-A-2
    assertEquals(ILLEGAL,  RuleSet.type(cards(0, 4)));
    // Four of a kind alone is illegal; it only counts as quads with a fifth card, as above.
    assertEquals(ILLEGAL,  RuleSet.type(cards(0, 1, 2, 3)));
  }

  @Test
  public void sameTypeIsComparedByItsHighestCard()
  {
    // Card 4 is a 4 of suit 0 and card 3 is a 3 of suit 3, so rank decides before suit.
    assertEquals(HIGH, RuleSet.compare(cards(4), cards(3)));
    // Both pairs share a rank, so their highest cards, 1 and 3, decide by suit.
    assertEquals(LOW,  RuleSet.compare(cards(0, 1), cards(2, 3)));
    assertEquals(HIGH, RuleSet.compare(cards(4, 8, 13, 16, 20), cards(0, 5, 8, 12, 16)));
    // a full house by its triple, whatever its pair
    assertEquals(HIGH, RuleSet.compare(cards(40, 41, 42, 0, 1), cards(36, 37, 38, 44, 45)));
  }

  @Test
  public void onlyFiveCardHandsRankByKindAndFlushesRankBySuitFirst()
  {
    // The plays run from weakest to strongest: straight, flush, full house, quads, straight flush.
    // Each is checked both ways against the one before it.
    Card[][] order = { cards(0, 5, 8, 12, 16), cards(0, 8, 20, 28, 40), cards(0, 1, 40, 41, 42),
                       cards(0, 40, 41, 42, 43), cards(1, 5, 9, 13, 17) };
    for(int i=1; i<order.length; i++) {
      assertEquals(HIGH, RuleSet.compare(order[i], order[i-1]));
      assertEquals(LOW,  RuleSet.compare(order[i-1], order[i]));
    }
    // The second flush holds the ace (44) but is in suit 0; the first flush, in suit 1, still
    // wins.
    assertEquals(HIGH, RuleSet.compare(cards(1, 9, 21, 29, 33), cards(0, 8, 20, 28, 44)));
    assertEquals(0,    RuleSet.compare(cards(48, 49), cards(0, 1, 2))); // a pair and a triple do not compare
  }
}
