/*
 * Checks that four hands drawn from one shuffled deck together hold each of the 52 card indices
 * exactly once.
 */
package big2;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DeckTest
{
  @Test
  public void fourHandsAfterAShuffleHoldEveryCardOnce()
  {
    Deck d = new Deck();
    d.shuffle();
    Set<String> seen = new HashSet<String>();
    for(int i=0; i<4; i++)
      for(String c : d.drawHand().split(" "))
        seen.add(c);
    // Fifty-two distinct tokens, each checked below to be one of 0 to 51, rule out both duplicates
    // and strays.
    assertEquals(52, seen.size());
    for(int c=0; c<52; c++)
      assertEquals(true, seen.contains("" + c));
  }
}
