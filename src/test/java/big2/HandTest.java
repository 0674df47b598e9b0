package big2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HandTest
{
  @Test
  public void refusedPlaysLeaveTheHandAndALegalOneBecomesTheHeap()
  {
    Hand h = new Hand(0);
    // The hand is sorted, so index 1 is card 5 and 13 moves to index 3.
    h.getCards("0 5 9 14 18 23 27 31 36 41 45 50 13"); // sorted: 0 5 9 13 14 ...
    h.select(1);
    assertNull(h.play(null));                  // the first play must hold the 3 of diamonds
    // A refused play leaves card 1 selected, so this adds card 0. Selecting card 1 again below
    // clears it.
    h.select(0);
    assertNull(h.play(null));                  // 3 of diamonds and 4 of clubs: no combination
    assertEquals(13, h.size());
    h.select(1);
    // hashCode() gives the card index.
    assertEquals(0, h.play(null)[0].hashCode());
    assertEquals(12, h.size());
    assertEquals(0, h.getHeap()[0].hashCode());

    // Card 0 has left the hand, so index 0 is now card 5.
    h.select(0);
    assertNull(h.play(RuleSetTest.cards(48))); // the 4 of clubs does not beat a 2
    assertEquals(12, h.size());
    assertEquals(5, h.play(RuleSetTest.cards(4))[0].hashCode());
    assertEquals(11, h.size());
  }
}
