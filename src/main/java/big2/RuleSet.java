package big2;

import java.util.Arrays;

/**
 * RuleSet serves as a helper class to handle all the nuances of
 * combination analysis in the Big 2 game. This involves exploring,
 * testing, and comparing hands to determine combination type and
 * which cards are the largest among one same type in a given hand.
 * All routines here are static and not dependent on any object instance.
 */
public class RuleSet implements Constants {

	/**
	 * A subordinate routine of {@link #type(Card[])} which is used to test whether
	 * all cards in an array evaluate equal.
	 * @param card the array to be tested
	 * @param m starting index in the array
	 * @param n ending index in the array (inclusive)
	 * @param action tested, one of RANK or SUIT
	 * @return true if all cards in range [m..n] possess the same criterion;
	 *          otherwise false
	 */
	private static boolean isEqual(final Card[] card, final int m, final int n,
			final int action) {
		// The range m..n is inclusive and is checked against card[m]. An action that is neither
		// RANK nor SUIT returns true.
		boolean equal = true;
		if (action == RANK) {
			for (int i = m; i <= n; i++) {
				if (card[m].getRank() != card[i].getRank()) {
					equal = false;
					break;
				}
			}
		}
		if (action == SUIT) {
			for (int i = m; i <= n; i++) {
				if (card[m].getSuit() != card[i].getSuit()) {
					equal = false;
					break;
				}
			}
		}
		return equal;
	}
	
	/**
	 * Determine the type of combination, if any, from a given set
	 * of cards, which must be dealt order-insensitive. Introduce
	 * {@link #isEqual(Card[], int, int, int)} as a helper to simplify
	 * the algorithm which needs to perform a complete combination search
	 * many time over.
	 * @param card the array to be tested whose order is altered by the
	 *             method after completion since it requires sorting
	 * @return one integer index of identified combination if that one
	 *        can be formed, or ILLEGAL otherwise; the array order is
	 *        more or less re-arranged, with guaranteed only that cards
	 *        of the same rank sit contiguously, but does not ensure
	 *        that those are the ones highly ranked
	 */
	public static int type(final Card[] card) {
		// This sorts the caller's array in place. Because compare calls this on both arguments,
		// both arrays get reordered.
		Arrays.sort(card);
		int type = ILLEGAL;
		// Lengths 0, 4 and above 5 stay ILLEGAL.
		switch (card.length) {
			case 1:  type = SINGLE;             break;
			case 2:
				if (isEqual(card, 0, 1, RANK)) {
					type = PAIR;
				}
				break;
			case 3:
				if (isEqual(card, 0, 2, RANK)) {
					type = TRIPLE;
				}
				break;
			case 5:
				boolean stra, flush;
				stra = true;
				flush = isEqual(card, 0, 4, SUIT);
				for (int i = 0; i <= 3; i++) {
					if (card[i+1].getRank()-card[i].getRank() != 1) {
						stra = false;
					}
				}
				// Cards are re-sorted in LOW mode to catch a run that is consecutive only there,
				// then toggled back to HIGH.
				for (int i = 0; i < 5; i++) {
					card[i].toggle(LOW);
				}
				Arrays.sort(card);
				boolean lowStraight = true;
				for (int i = 0; i <= 3; i++) {
					if (card[i+1].getRank()-card[i].getRank() != 1) {
						lowStraight = false;
					}
				}
				if (lowStraight) {
					stra = true;
				}
				for (int i = 0; i < 5; i++) {
					card[i].toggle(HIGH);
				}
				// After a low straight the LOW order is kept, so card[4] stays the top of that run
				// for compare.
				if (!lowStraight) {
					Arrays.sort(card);
				}
				// a run from the jack (J-Q-K-A-2) is not a straight
				if (card[0].getRank() == JACK) {
					stra = false;
				}
				// Checks go from the strongest type down, so a straight flush never falls through
				// to FLUSH or STRAIGHT.
				if (stra && flush) {
					type = STRAIGHT_FLUSH;
					break;
				}
				if (isEqual(card, 0, 3, RANK)) {
					type = QUADS;
					break;
				}
				// The odd card sorted first is rotated to the end so the four sit at 0..3, where
				// compare reads card[3].
				if (isEqual(card, 1, 4, RANK)) {
					type = QUADS;
					final Card tmp = card[0];
					for (int i = 0; i < 4; i++) {
						card[i] = card[i+1];
					}
					card[4] = tmp;
					break;
				}
				if (isEqual(card, 0, 2, RANK) && isEqual(card, 3, 4, RANK)) {
					type = FULL_HOUSE;
					break;
				}
				// The triple is moved to the front for compare's card[2]. For example, 3,3,8,8,8
				// becomes 8,8,8,3,3.
				if (isEqual(card, 0, 1, RANK) && isEqual(card, 2, 4, RANK)) {
					type = FULL_HOUSE;
					final Card tmp1 = card[0];
					final Card tmp2 = card[1];
					for (int i = 0; i < 3; i++) {
						card[i] = card[i+2];
					}
					card[3] = tmp1;
					card[4] = tmp2;
					break;
				}
				if (flush) {
					type = FLUSH;
					break;
				}
				if (stra) {
					type = STRAIGHT;
				}
				break;
		}
		return type;
	}
	
	/**
	 * Determine if a new hand may win over the previous one. These
	 * two combinations are per definition played seriatim, hence, some
	 * situations cannot appear (for instance a pair must be played
	 * with another pair. In implementation, this requires two steps:
	 * 1. seek for the same amount of cards; and 2. identify both of
	 * the same type and largest card.
	 * @param card1 the first combination
	 * @param card2 the second combination
	 * @return positive if card1 beats card2, negative if card2 beats
	 *         card1, and 0 if they are equal or cannot be compared
	 */
	public static int compare(final Card[] card1, final Card[] card2) {
		// Combinations of different lengths can never beat each other.
		if (card1.length != card2.length) {
			return 0;
		}
		final int t1 = type(card1);
		final int t2 = type(card2);
		if ((t1 == ILLEGAL) || (t2 == ILLEGAL)) {
			return 0;
		}
		// Differing types are only ranked when the lower one is at least STRAIGHT. Otherwise the
		// result is 0.
		if (t1 > t2) {
			if (t2 >= STRAIGHT) {
				return 1;
			}
			return 0;
		}
		if (t2 > t1) {
			if (t1 >= STRAIGHT) {
				return -1;
			}
			return 0;
		}
		int retVal = 0;
		switch (t1) {
			case SINGLE: retVal = card1[0].compareTo(card2[0]); break;
			// After sorting, card[1] is the higher card of the pair.
			case PAIR: retVal = card1[1].compareTo(card2[1]); break;
			case TRIPLE: retVal = card1[2].compareTo(card2[2]); break;
			case STRAIGHT_FLUSH: case STRAIGHT:
				retVal = card1[4].compareTo(card2[4]); break;
			case FLUSH:
				// A flush is decided by suit first, then by its highest card.
				if (card1[0].getSuit() > card2[0].getSuit()) {
					retVal = 1;
				} else if (card1[0].getSuit() < card2[0].getSuit()) {
					retVal = -1;
				} else {
					retVal = card1[4].compareTo(card2[4]);
				}
				break;
			case FULL_HOUSE: retVal = card1[2].compareTo(card2[2]); break;
			case QUADS: retVal = card1[3].compareTo(card2[3]); break;
		}
		return retVal;
	}

	/**
	 * Perform a simple test of several combination rules.
	 */
	public static void main(final String args[]) {
		final int testHand = 5;
		final Card hand1[] = new Card[testHand];
		final Card hand2[] = new Card[testHand];
		System.out.println("Trying form combination 'a' ...");
		// Fresh decks are drawn until a legal five-card combination appears. Hand b uses its own
		// deck, so it may repeat cards from hand a.
		while (true) {
			final Deck d = new Deck();
			d.shuffle();
			System.out.print("Combination a:\t");
			for (int i = 0; i < testHand; i++) {
				hand1[i] = d.draw();
				hand1[i].print();
			}
			System.out.println("");
			if (type(hand1) != ILLEGAL) {
				break;
			}
		}
		System.out.println("\n\n\nTrying form hand 'b' ...");
		while (true) {
			final Deck d = new Deck();
			d.shuffle();
			System.out.print("Combination b:\t");
			for (int i = 0; i < testHand; i++) {
				hand2[i] = d.draw();
				hand2[i].print();
			}
			System.out.println("");
			if (type(hand2) != ILLEGAL) {
				break;
			}
		}
		System.out.println("\nTwo combinations found, comparing ...\n\n"+
			"=================================\n" + 
			"Illegal\t\t" + ILLEGAL + "\n" +
			"Single\t\t" + SINGLE + "\n" +
			"Pair\t\t" + PAIR + "\n" +
			"Triple\t\t" + TRIPLE + "\n" +
			"Straight\t" + STRAIGHT + "\n" +
			"Flush\t\t" + FLUSH + "\n" +
			"Full house\t" + FULL_HOUSE + "\n" +
			"Quads\t\t" + QUADS + "\n" +
			"Straight flush\t" + STRAIGHT_FLUSH + "\n" +
			"---------------------------------\n");
		System.out.println("\nAfter sorting:");
		System.out.print("Combination a:\t");
		for (int i = 0; i < hand1.length; i++) {
			hand1[i].print();
		}
		System.out.println("\tType a:\t"+type(hand1));
		System.out.print("Combination b:\t");
		for (int i = 0; i < hand2.length; i++) {
			hand2[i].print();
		}
		System.out.println("\tType b:\t"+type(hand2));
		System.out.println("\ncompare(a, b) = "+compare(hand1, hand2));
	}

}
