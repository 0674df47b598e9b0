/*
 * Chooses and plays cards for a computer player, on top of the hand it extends. justPlayed parses
 * the previous player's space-separated card codes into combo, and play passes combo to
 * chooseCombination, removes the chosen cards from the hand, returns their codes and clears combo,
 * so the next turn leads unless justPlayed is called again first. On every decision
 * findAllCombinations rebuilds lists of singles, adjacent pairs and triples, and every five-card
 * subset that RuleSet.type classes as a five-card type. It also marks each card with the types it
 * belongs to, so later checks can avoid breaking up stronger combinations. Each choice is a random
 * roll against a threshold that grows through pPlay and pNoPlay on every decision; these counters,
 * combo and isLastCard are reset whenever getCards adds a card.
 */
package big2;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of the Class of the Computer player.
 * Everytime when Computer is playing, it will retrieve the{@link big2.RuleSet} for help.
 */
public class AI extends Hand {

    /**
     * Set by {@link AI#lastCard()}; makes the AI play its highest single.
     */
    private boolean isLastCard = false;
    /**
     * Use to store the ArrayList that hold all possible combinations.
     * Indexed by combination type (1 to 8); index 0 is unused.
     */
    private List[] combinationList = new ArrayList[9];

    /**
     * Each of the nine slots gets its own empty list up front, because findAllCombinations clears
     * and fills slots by type index without checking for null.
     */
    public AI() {
        for (int i = 0; i < combinationList.length; i++) {
            combinationList[i] = new ArrayList<Card[]>();
        }
    }

    /**
     * Add a new Card into the hand.
     * Initalize the attributes back to zero.
     * @param card the string that hold the card's hashcode.
     */
    public void getCards(String card) {
        super.getCards(card);
        // Each dealt card restarts the decision state: both growing counters return to zero so a
        // new hand begins with the base thresholds, the last-card mark is dropped, and combo is
        // cleared so the first decision is made as a lead.
        pPlay = 0;
        pNoPlay = 0;
        isLastCard = false;
        this.combo = null;
    }

    /**
     * To set the last card mark to true.
     */
    public void lastCard() {
        // The mark stays set until getCards is next called; chooseCombination reads it when
        // leading after the first play, where it plays the highest-indexed single, and when
        // answering a single, where it tries that card first.
        isLastCard = true;
    }

    /**
     * The cards that the previous player just played, or null when there is nothing to beat.
     */
    private Card[] combo = null;

    /**
     * To remember what the previous player played.
     * The card hashcodes in the string are parsed into {@link AI#combo}.
     * @param playCardIndex the present string of the opponent.
     */
    public void justPlayed(String playCardIndex) {

        // Empty, blank and "^" strings return without touching combo, so whatever combo already
        // held is kept; after play() that is null, which makes the next decision a lead.
        if (playCardIndex == null || playCardIndex.equals("") || playCardIndex.equals(" ") || playCardIndex.equals("^")) {
            return;
        }

        List<Card> cards = new ArrayList<Card>();

        // Peels off one number per space, e.g. "12 25 38" gives 12, then 25, leaving "38" for the
        // statement after the loop. Tokens must be separated by exactly one space with none
        // leading or trailing, because an empty token makes Integer.parseInt throw
        // NumberFormatException, and combo is then left as it was.
        while (playCardIndex.indexOf(" ") != -1) {
            cards.add(new Card(Integer.parseInt(playCardIndex.substring(0, playCardIndex.indexOf(" ")))));
            playCardIndex = playCardIndex.substring(playCardIndex.indexOf(" ") + 1);
        }
        //Insert the last element to the list as the loop will stop when there is only one number left.
        cards.add(new Card(Integer.parseInt(playCardIndex)));
        // Copied into an array in the order the codes arrived, which is the form chooseCombination
        // and RuleSet work with.
        combo = new Card[cards.size()];
        for (int i = 0; i < combo.length; i++) {
            combo[i] = cards.get(i);
        }
    }

    /**
     * Play the cards chosen by {@link AI#chooseCombination(Card[])}, based on the {@link AI#combo}.
     *
     * @return the played cards' hashcodes, formatted for sending.
     */
    public String play() {
        // combo is null when leading, so chooseCombination takes its leading branch; otherwise it
        // looks for a play that beats combo.
        Card[] hand = chooseCombination(this.combo);
        String s = "";
        // A null choice is a pass, which removes nothing and returns an empty string.
        if (hand != null) {
            for (int i = 0; i < hand.length; i++) {
                // The cards are removed before the string is built; the chosen array still holds
                // the Card objects, and they are read afterwards only for their codes.
                removeCard(hand[i]);
            }
            for (int i = 0; i < hand.length; i++) {
                // Builds the reply: codes 5 and 18 give "5 18 ", trim makes "5 18" and the prefix
                // makes " 5 18", so a play always starts with one space while a pass is "".
                s = s + hand[i].hashCode() + " ";
            }
            s = s.trim();
            s = " " + s;
        }
        // Cleared after every turn, pass or play, so the next call leads unless justPlayed
        // supplies new cards first.
        combo = null;
        // The half-second pause blocks the calling thread; if it is interrupted the stack trace is
        // printed and the played string is still returned.
        try {
            //Add a delay of the AI
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     * Combination types:
     *   1 Single
     *   2 Pair
     *   3 Triple
     *   4 Straight
     *   5 Flush
     *   6 Full House
     *   7 Four of a Kind
     *   8 Straight Flush
     */

    /**
     * Find out all possible combination from the card in AI's hand.
     * Then, store into different lists of cards.
     * Also, several conditions to decide if the combination has low ability to be chosen.
     */
    protected void findAllCombinations() {
        // Every list is emptied and every card's marks reset first, because the hand shrinks
        // between turns and stale combinations or marks would refer to cards already played.
        for (int i = 0; i < combinationList.length; i++) {
            combinationList[i].clear();
        }
        for (int i = 0; i < size(); i++) {
            getCard(i).resetAllAbilities();
        }
        // Singles are added in hand order, so combinationList[SINGLE].get(i) always holds
        // getCard(i); chooseCombination relies on this to map a card index to its single.
        for (int i = 0; i < size(); i++) {
            Card[] aCard = new Card[1];
            aCard[0] = getCard(i);
            combinationList[SINGLE].add(aCard);	//combinationList[SINGLE] is to store all of the singles.
            getCard(i).setAbility(SINGLE);
        }
        // Only neighbouring positions are tested, so pairs and triples are found only where
        // matching cards sit next to each other in the hand's order. Three cards of one rank at
        // positions 4, 5 and 6 produce two pairs, (4,5) and (5,6), plus one triple.
        for (int i = 0; i < size() - 1; i++) {
            Card[] aCard = new Card[2];
            aCard[0] = getCard(i);
            aCard[1] = getCard(i + 1);
            if (RuleSet.type(aCard) == PAIR) {
                combinationList[PAIR].add(aCard);  //combinationList[PAIR] is to store all of the pairs.
                aCard[0].setAbility(PAIR);
                aCard[1].setAbility(PAIR);
            }
        }
        for (int i = 0; i < size() - 2; i++) {
            Card[] aCard = new Card[3];
            aCard[0] = getCard(i);
            aCard[1] = getCard(i + 1);
            aCard[2] = getCard(i + 2);
            if (RuleSet.type(aCard) == TRIPLE) {
                combinationList[TRIPLE].add(aCard);  //combinationList[TRIPLE] is to store all of the triple.
                for (int j = 0; j < aCard.length; j++) {
                    aCard[j].setAbility(TRIPLE);
                }
            }
        }
        // Walks every five-card subset with i<j<k<l<m, so the cards in each subset keep hand
        // order; a 13-card hand gives 1287 subsets, each classified by RuleSet.type.
        for (int i = 0; i < size() - 4; i++) {
            for (int j = i + 1; j < size() - 3; j++) {
                for (int k = j + 1; k < size() - 2; k++) {
                    for (int l = k + 1; l < size() - 1; l++) {
                        for (int m = l + 1; m < size(); m++) {
                            Card[] aCard = new Card[5];
                            aCard[0] = getCard(i);
                            aCard[1] = getCard(j);
                            aCard[2] = getCard(k);
                            aCard[3] = getCard(l);
                            aCard[4] = getCard(m);
                            int type = RuleSet.type(aCard);

                            if (type == STRAIGHT) {
                                combinationList[STRAIGHT].add(aCard);  //combinationList[STRAIGHT] is to store all of the straights.
                                for (int n = 0; n < aCard.length; n++) {
                                    aCard[n].setAbility(STRAIGHT);
                                }
                            } else if (type == FLUSH) {
                                //combinationList[FLUSH] is to store all of the flushes.
                                combinationList[FLUSH].add(aCard);
                                for (int n = 0; n < aCard.length; n++) {
                                    aCard[n].setAbility(FLUSH);
                                }
                            } else if (type == STRAIGHT_FLUSH) {
                                //combinationList[STRAIGHT_FLUSH] is to store all of the straight flushes.
                                combinationList[STRAIGHT_FLUSH].add(aCard);
                                for (int n = 0; n < aCard.length; n++) {
                                    aCard[n].setAbility(STRAIGHT_FLUSH);
                                }
                            } else if (type == FULL_HOUSE) {
                                //combinationList[FULL_HOUSE] is to store all of the full house.
                                combinationList[FULL_HOUSE].add(aCard);
					    	/*
					    	 * Only mark the last two cards, and only when they are not
					    	 * already part of a better combination than a triple.
					    	 */
                                if (aCard[3].getHighestAbility() <= TRIPLE && aCard[4].getHighestAbility() <= TRIPLE) {
                                    // The test reads marks set by singles, pairs, triples and by
                                    // five-card subsets visited earlier in this loop, so whether a
                                    // full house marks its cards depends on the order in which
                                    // subsets are visited.
                                    aCard[3].setAbility(FULL_HOUSE);
                                    aCard[4].setAbility(FULL_HOUSE);
                                }
                            } else if (type == QUADS) {
                                //combinationList[QUADS] is to store all of the four of a kind.
                                combinationList[QUADS].add(aCard);
                                // Only the fifth card of a four of a kind is marked, and only when
                                // it carries no mark above SINGLE, that is, when it belongs to no
                                // pair, triple or earlier-marked five-card combination.
                                if (aCard[4].getHighestAbility() == SINGLE) {
                                    aCard[4].setAbility(QUADS);
                                }
                            }
                        }/*end m-closing*/
                    }/*end l-closing*/
                }/*end k-closing*/
            }/*end j-closing*/
        }/*end i-closing*/
    }

    /**
     * Grows every turn and raises the chance of making a preferred play.
     * Reset when new cards are received.
     */
    private float pPlay = 0;

    /**
     * Grows every turn and raises the chance of a play outside the preferred conditions.
     * Reset when new cards are received.
     */
    private float pNoPlay = 0;

    /**
     * Decides which combination to play.
     *
     * @param opponent the combination to beat, or null when leading.
     * @return the hand that the computer want to play, or null to pass
     */
    protected Card[] chooseCombination(Card[] opponent) {
        //The AI will be more keen to play the card next time
        pPlay += 0.1;
        //The AI will be more keen not to play the card next time
        pNoPlay += 0.15;

        // Both counters have just grown: after three decisions pPlay is about 0.3 and pNoPlay
        // about 0.45. Math.random() returns values in [0,1), so any threshold that reaches 1
        // always passes; 0.9 + pPlay is already above 1 on the first decision. The lists and marks
        // read below are rebuilt here because the hand has changed since the last decision.
        findAllCombinations();

        // best holds the candidate under test and is overwritten in every loop, so a value left in
        // it after a loop that returned nothing carries no meaning.
        Card[] best = null;

        //Leading: there is nothing to beat
        if (opponent == null) {
            // The flag is cleared before choosing, so only this one decision takes the first-play
            // branch, whatever it returns. Every return in the branch is guarded by a check that
            // the combination holds getCard(0) by reference; if none returns, the final fallback
            // is combinationList[SINGLE].get(0), which is getCard(0) itself, so the first play
            // always contains that card.
            if (isPlayDiamond3()) {
                isPlayDiamond3(false);
                //The first play must contain the lowest card.
                //I. with straight
                if (this.getCard(0).getAbility(STRAIGHT)) {
                    // Each straight holding getCard(0) is tested. If none of its cards is marked
                    // above FLUSH it is played with chance 0.9, and if that roll fails a fresh 0.1
                    // roll follows, about 0.91 in all. A straight with a card in a stronger
                    // combination gets only the 0.1 roll. The first straight accepted ends the
                    // search.
                    for (int i = 0; i < combinationList[STRAIGHT].size(); i++) {
                        best = (Card[]) combinationList[STRAIGHT].get(i);
                        boolean pass = false;
                        for (int j = 0; j < best.length; j++) {
                            if (best[j] == this.getCard(0)) {
                                pass = true;
                                break;
                            }
                        }

                        if (pass) {
                            boolean flag = true;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > FLUSH) {
                                    flag = false;
                                }
                            }

                            if (flag && Math.random() < 0.9) {
                                return best;
                            } else if (Math.random() < 0.1) {
                                return best;
                            }
                        }
                    }
                }
                //II. with flush
                if (this.getCard(0).getAbility(FLUSH)) {
                    // Same test as for straights, but a flush is also kept from the 0.9 roll when
                    // any of its cards belongs to a straight.
                    for (int i = 0; i < combinationList[FLUSH].size(); i++) {
                        best = (Card[]) combinationList[FLUSH].get(i);
                        boolean pass = false;
                        for (int j = 0; j < best.length; j++) {
                            if (best[j] == this.getCard(0)) {
                                pass = true;
                                break;
                            }
                        }
                        if (pass) {
                            boolean flag = true;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > FLUSH || best[j].getAbility(STRAIGHT)) {
                                    flag = false;
                                }
                            }

                            if (flag && Math.random() < 0.9) {
                                return best;
                            } else if (Math.random() < 0.1) {
                                return best;
                            }
                        }
                    }
                }
                //III. with full house
                if (this.getCard(0).getAbility(FULL_HOUSE)) {
                    // a adds 0.3 per deuce and 0.15 per ace and is subtracted from the 0.9 chance.
                    // It is set once before the loop, so penalties from full houses examined
                    // earlier stay in it for later ones; a full house with three deuces alone
                    // gives 0.9 - 0.9 = 0, leaving only the 0.1 roll.
                    float a = 0;
                    for (int i = 0; i < combinationList[FULL_HOUSE].size(); i++) {
                        best = (Card[]) combinationList[FULL_HOUSE].get(i);
                        boolean pass = false;
                        for (int j = 0; j < best.length; j++) {
                            if (best[j] == this.getCard(0)) {
                                pass = true;
                            }
                            if (best[j].getRank() == DEUCE) {
                                a += 0.3;
                            }
                            if (best[j].getRank() == ACE) {
                                a += 0.15;
                            }
                        }
                        if (pass) {
                            boolean flag = true;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > FULL_HOUSE) {
                                    flag = false;
                                }
                            }

                            if (flag && Math.random() < 0.9 - a) {
                                return best;
                            } else if (Math.random() < 0.1) {
                                return best;
                            }
                        }
                    }
                }
                //IV. with four of a kind
                if (this.getCard(0).getAbility(QUADS)) {
                    // Here a is reset for each four of a kind; four aces with a kicker that is
                    // neither deuce nor ace give 0.9 - 0.6 = 0.3.
                    for (int i = 0; i < combinationList[QUADS].size(); i++) {
                        best = (Card[]) combinationList[QUADS].get(i);
                        boolean pass = false;
                        float a = 0;
                        for (int j = 0; j < best.length; j++) {
                            if (best[j] == this.getCard(0)) {
                                pass = true;
                            }
                            if (best[j].getRank() == DEUCE) {
                                a += 0.3;
                            }
                            if (best[j].getRank() == ACE) {
                                a += 0.15;
                            }
                        }
                        if (pass) {
                            boolean flag = true;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > QUADS) {
                                    flag = false;
                                }
                            }
                            // A four of a kind is held back from the preferred roll whenever the
                            // hand has any straight or flush, or more than one full house, though
                            // the 0.1 roll can still play it.
                            if (combinationList[STRAIGHT].size() > 0 || combinationList[FLUSH].size() > 0 || combinationList[FULL_HOUSE].size() > 1) {
                                flag = false;
                            }
                            if (flag && Math.random() < 0.9 - a) {
                                return best;
                            } else if (Math.random() < 0.1) {
                                return best;
                            }
                        }
                    }
                }
                //V. straight flush
                if (this.getCard(0).getAbility(STRAIGHT_FLUSH)) {
                    // A straight flush holding getCard(0) is played with chance 0.2 per candidate,
                    // with no check of the other marks.
                    for (int j = 0; j < combinationList[STRAIGHT_FLUSH].size(); j++) {
                        best = (Card[]) combinationList[STRAIGHT_FLUSH].get(j);
                        boolean pass = false;

                        for (int k = 0; k < best.length; k++) {
                            if (best[k] == this.getCard(0)) {
                                pass = true;
                                break;
                            }
                        }
                        if (pass) {
                            if (Math.random() < 0.2) {
                                return best;
                            }
                        }
                    }
                }
                //VI. Triple
                if (this.getCard(0).getAbility(TRIPLE)) {
                    // Only the first triple in the list is tried. get(0) cannot fail here, because
                    // getCard(0) carries the TRIPLE mark only if findAllCombinations added at
                    // least one triple in this call.
                    best = (Card[]) combinationList[TRIPLE].get(0);
                    boolean pass = false;
                    float a = 0;
                    for (int i = 0; i < best.length; i++) {
                        if (best[i] == this.getCard(0)) {
                            pass = true;
                        }
                        if (best[i].getRank() == DEUCE) {
                            a += 0.3;
                        }
                        if (best[i].getRank() == ACE) {
                            a += 0.15;
                        }
                    }
                    if (pass) {
                        boolean flag = true;
                        // Overlapping pairs count too, so a triple alone already adds two pairs to
                        // this total.
                        if (combinationList[PAIR].size() > 2) {
                            flag = false;
                        }
                        //Avoid breaking up a better combination
                        for (int j = 0; j < best.length; j++) {
                            if (best[j].getHighestAbility() > FLUSH || best[j].getAbility(STRAIGHT)) {
                                flag = false;
                            }
                        }
                        // A triple of aces has a = 0.45, giving a preferred chance of 0.45; the
                        // fallback roll here is 0.15.
                        if (flag && Math.random() < 0.9 - a) {
                            return best;
                        } else if (Math.random() < 0.15) {
                            return best;
                        }
                    }
                }
                //VII. Pair
                if (this.getCard(0).getAbility(PAIR)) {
                    // As with triples, only the first pair is tried, and the PAIR mark on
                    // getCard(0) guarantees the list is not empty.
                    best = (Card[]) combinationList[PAIR].get(0);
                    boolean pass = false;
                    float a = 0;
                    for (int i = 0; i < best.length; i++) {
                        if (best[i] == this.getCard(0)) {
                            pass = true;
                        }
                        if (best[i].getRank() == DEUCE) {
                            a += 0.3;
                        }
                        if (best[i].getRank() == ACE) {
                            a += 0.15;
                        }
                    }
                    if (pass) {
                        boolean flag = true;
                        for (int j = 0; j < best.length; j++) {
                            if (best[j].getHighestAbility() > PAIR) {
                                flag = false;
                            }
                        }
                        // A pair of deuces gives a = 0.6 and a preferred chance of 0.3; the
                        // fallback is 0.05.
                        if (flag && Math.random() < 0.9 - a) {
                            return best;
                        } else if (Math.random() < 0.05) {
                            return best;
                        }
                    }
                }
                //VIII. Just play a single
                return (Card[]) combinationList[SINGLE].get(0);
            }
            //Leading after the first play:
            //1. straight
            for (int i = 0; i < combinationList[STRAIGHT].size(); i++) {
                // Leading after the first play tries the types in the order below and plays the
                // first candidate that wins its roll. A straight with no card marked above FLUSH
                // always passes, since 0.9 + pPlay is at least 1 from the first decision on; any
                // other straight gets 0.05 + pNoPlay, 0.2 on the first decision.
                best = (Card[]) combinationList[STRAIGHT].get(i);
                boolean flag = true;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getHighestAbility() > FLUSH) {
                        flag = false;
                    }
                }
                if (flag && Math.random() < 0.9 + pPlay) {
                    return best;
                } else if (Math.random() < 0.05 + pNoPlay) {
                    return best;
                }
            }
            //2. flush
            for (int i = 0; i < combinationList[FLUSH].size(); i++) {
                best = (Card[]) combinationList[FLUSH].get(i);
                boolean flag = true;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getHighestAbility() > FLUSH) {
                        flag = false;
                    }
                }
                // Flushes start at 0.8 on the first decision and reach about 1 by the third.
                if (flag && Math.random() < 0.7 + pPlay) {
                    return best;
                } else if (Math.random() < 0.05 + pNoPlay) {
                    return best;
                }
            }
            //3. full house
            for (int i = 0; i < combinationList[FULL_HOUSE].size(); i++) {
                best = (Card[]) combinationList[FULL_HOUSE].get(i);
                float a = 0;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getRank() == DEUCE) {
                        a += 0.3;
                    }
                    if (best[j].getRank() == ACE) {
                        a += 0.15;
                    }
                }
                boolean flag = true;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getHighestAbility() > FULL_HOUSE) {
                        flag = false;
                    }
                }
                // With one deuce, a = 0.3 and the first-decision chance is 0.9 + 0.1 - 0.3 = 0.7;
                // unlike the first-play branch, a is reset for every full house here.
                if (flag && Math.random() < 0.9 + pPlay - a) {
                    return best;
                } else if (Math.random() < 0.03 + pNoPlay) {
                    return best;
                }
            }
            //4. four of a kind
            for (int i = 0; i < combinationList[QUADS].size(); i++) {
                best = (Card[]) combinationList[QUADS].get(i);
                float a = 0;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getRank() == DEUCE) {
                        a += 0.3;
                    }
                    if (best[j].getRank() == ACE) {
                        a += 0.15;
                    }
                }
                boolean flag = true;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getHighestAbility() > QUADS) {
                        flag = false;
                    }
                }
                // Four of a kind starts lower, at 0.6 + pPlay minus the same penalty, so four aces
                // with a kicker that is neither deuce nor ace give 0.6 + 0.1 - 0.6 = 0.1 on the
                // first decision.
                if (flag && Math.random() < 0.6 + pPlay - a) {
                    return best;
                } else if (Math.random() < 0.03 + pNoPlay) {
                    return best;
                }
            }
            //5. play straight flush as often as possible.
            for (int j = 0; j < combinationList[STRAIGHT_FLUSH].size(); j++) {
                best = (Card[]) combinationList[STRAIGHT_FLUSH].get(j);
                boolean flag = true;
                for (int k = 0; k < best.length; k++) {
                    if (best[k].getHighestAbility() > FLUSH) {
                        flag = false;
                    }
                }
                // Each straight flush is played with chance 0.7 + pPlay, whatever its marks; by
                // the third decision this is about 1.
                if (Math.random() < 0.7 + pPlay) {
                    return best;
                }
            }
            //6. triple
            for (int i = 0; i < combinationList[TRIPLE].size(); i++) {
                best = (Card[]) combinationList[TRIPLE].get(i);
                float a = 0;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getRank() == DEUCE) {
                        a += 0.3;
                    }
                    if (best[j].getRank() == ACE) {
                        a += 0.15;
                    }
                }
                boolean flag = true;
                // Same holds as in the first-play triple check: more than two pairs in hand, or a
                // card marked above FLUSH or in a straight, leaves only the 0.1 + pNoPlay roll.
                if (combinationList[PAIR].size() > 2) {
                    flag = false;
                }
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getHighestAbility() > FLUSH || best[j].getAbility(STRAIGHT)) {
                        flag = false;
                    }
                }
                if (flag && Math.random() < 0.9 + pPlay - a) {
                    return best;
                } else if (Math.random() < 0.1 + pNoPlay) {
                    return best;
                }
            }
            //7. pair
            for (int i = 0; i < combinationList[PAIR].size(); i++) {
                best = (Card[]) combinationList[PAIR].get(i);
                float a = 0;
                for (int j = 0; j < best.length; j++) {
                    if (best[j].getRank() == DEUCE) {
                        a += 0.3;
                    }
                    if (best[j].getRank() == ACE) {
                        a += 0.15;
                    }
                }
                boolean flag = true;
                for (int j = 0; j < best.length; j++) {
                    // A pair is preferred only when neither card belongs to anything above a pair.
                    if (best[j].getHighestAbility() > PAIR) {
                        flag = false;
                    }
                }
                if (flag && Math.random() < 0.9 + pPlay - a) {
                    return best;
                } else if (Math.random() < 0.1 + pNoPlay) {
                    return best;
                }
            }
            //8. last card mark set: play the highest single.
            if (isLastCard) {
                // Reached only when no combination above won its roll; the last single is
                // getCard(size() - 1), the highest-indexed card.
                return (Card[]) combinationList[SINGLE].get(combinationList[SINGLE].size() - 1);
            }
            //9. last: just play the hand that has the lowest score.
            int min = 9;
            // min starts at 9, above every type index, so the first card always qualifies, and the
            // strict < keeps the earliest card among ties. Highest marks [2, 1, 1, 4] give at = 1,
            // and because singles follow hand order, at also indexes the matching single. This
            // needs a non-empty hand.
            int at = 0;
            for (int j = 0; j < size(); j++) {
                if (this.getCard(j).getHighestAbility() < min) {
                    min = this.getCard(j).getHighestAbility();
                    at = j;
                }
            }
            return (Card[]) combinationList[SINGLE].get(at);
        } else {    //Responding to the previous play:
            // Responding: the switch is on the opponent's type, and each case considers only
            // combinations that RuleSet.compare reports as HIGH against the opponent.
            switch (RuleSet.type(opponent)) {
                case SINGLE:
                    // With the last-card mark set, the highest-indexed single is tried first and
                    // played whenever it beats the opponent; otherwise the normal search follows.
                    if (isLastCard) {
                        best = (Card[]) combinationList[SINGLE].get(combinationList[SINGLE].size() - 1);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            return best;
                        }
                    }
                    int min = 9;
                    int at = -1;
                    // Scans all singles by hand index. Each beating card whose highest mark is
                    // below the current pick's gets an early roll of 0.05 + pNoPlay before it
                    // becomes the pick, so a later card with a lower mark can still replace it.
                    for (int j = 0; j < this.size(); j++) {
                        best = (Card[]) combinationList[SINGLE].get(j);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            if (this.getCard(j).getHighestAbility() < min) {
                                if (Math.random() < 0.05 + pNoPlay) {
                                    return best;
                                }
                                min = this.getCard(j).getHighestAbility();
                                at = j;
                            }
                        }
                    }
                    // A single holds one card, so a is 0, 0.1 for an ace or 0.2 for a deuce; a
                    // deuce on the first decision is played with chance 0.9 + 0.1 - 0.2 = 0.8.
                    float a = 0;
                    if (at >= 0) {
                        best = (Card[]) combinationList[SINGLE].get(at);
                        for (int j = 0; j < best.length; j++) {
                            if (best[j].getRank() == DEUCE) {
                                a += 0.2;
                            }
                            if (best[j].getRank() == ACE) {
                                a += 0.1;
                            }
                        }
                        // If this roll fails the method passes even though a beating card exists.
                        if (Math.random() < 0.9 + pPlay - a) {
                            return best;
                        }
                    } else {
                        return null;
                    }
                    return null;
                case PAIR:
                    // min, at and a were declared in the SINGLE case; they stay in scope for the
                    // rest of the switch block but are not assigned on this path, so they must be
                    // set again here.
                    min = 9;
                    at = -1;
                    for (int j = 0; j < combinationList[PAIR].size(); j++) {
                        best = (Card[]) combinationList[PAIR].get(j);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            // A pair qualifies only if both cards have a highest mark below min,
                            // and min then becomes the larger of the two. A pair marked 2 and 3
                            // sets min to 3, so a later pair must have both marks below 3 to
                            // replace it.
                            if (best[0].getHighestAbility() < min && best[1].getHighestAbility() < min) {
                                if (Math.random() < 0.1 + pNoPlay) {
                                    return best;
                                }
                                min = Math.max(best[0].getHighestAbility(), best[1].getHighestAbility());
                                at = j;
                            }
                        }
                    }
                    if (at >= 0) {
                        best = (Card[]) combinationList[PAIR].get(at);
                        a = 0;
                        for (int j = 0; j < best.length; j++) {
                            if (best[j].getRank() == DEUCE) {
                                a += 0.2;
                            }
                            if (best[j].getRank() == ACE) {
                                a += 0.1;
                            }
                        }
                        // Penalty as for singles, 0.2 per deuce and 0.1 per ace; a pair of aces on
                        // the first decision gives 0.9 + 0.1 - 0.2 = 0.8.
                        if (Math.random() < 0.9 + pPlay - a) {
                            return best;
                        }
                    } else {
                        return null;
                    }
                    return null;
                case TRIPLE:
                    // A beating triple whose cards carry no mark above FULL_HOUSE is played with
                    // chance 0.9 + pPlay, which is at least 1, so the first such triple is always
                    // taken; any other beating triple gets a 0.05 + pNoPlay roll. No accepted
                    // triple means a pass.
                    for (int i = 0; i < combinationList[TRIPLE].size(); i++) {
                        best = (Card[]) combinationList[TRIPLE].get(i);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            boolean flag = true;
                            a = 0;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > FULL_HOUSE) {
                                    flag = false;
                                }
                                if (best[j].getRank() == DEUCE) {
                                    a += 0.2;
                                }
                                if (best[j].getRank() == ACE) {
                                    a += 0.1;
                                }
                            }
                            if (flag && Math.random() < 0.9 + pPlay) {
                                return best;
                            } else if (Math.random() < 0.05 + pNoPlay) {
                                return best;
                            }
                        }
                    }
                    return null;
                // Types without a case of their own make the AI pass; the position of default
                // among the labels does not change which label matches.
                default:
                    return null;
                case STRAIGHT:
                    // Straights with no card marked above FLUSH are played with chance 0.8 +
                    // pPlay, which reaches 1 by the second decision; others get 0.1 + pNoPlay.
                    for (int i = 0; i < combinationList[STRAIGHT].size(); i++) {
                        best = (Card[]) combinationList[STRAIGHT].get(i);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            boolean flag = true;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > FLUSH) {
                                    flag = false;
                                }
                            }
                            if (flag && Math.random() < 0.8 + pPlay) {
                                return best;
                            } else if (Math.random() < 0.1 + pNoPlay) {
                                return best;
                            }
                        }
                    }
                    //Fall through: a stronger five-card combination can beat it as well.
                case FLUSH:
                    // Entered directly for a flush, or from the straight case when no straight was
                    // played; unmarked flushes get 0.7 + pPlay and others 0.07 + pNoPlay.
                    for (int i = 0; i < combinationList[FLUSH].size(); i++) {
                        best = (Card[]) combinationList[FLUSH].get(i);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            boolean flag = true;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > FLUSH) {
                                    flag = false;
                                }
                            }
                            if (flag && Math.random() < 0.7 + pPlay) {
                                return best;
                            } else if (Math.random() < 0.07 + pNoPlay) {
                                return best;
                            }
                        }
                    }
                // There is no break after the flush loop either, so control runs on into full
                // houses whenever no flush was played.
                case FULL_HOUSE:
                    for (int i = 0; i < combinationList[FULL_HOUSE].size(); i++) {
                        best = (Card[]) combinationList[FULL_HOUSE].get(i);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            boolean flag = true;
                            a = 0;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > FULL_HOUSE) {
                                    flag = false;
                                }
                                if (best[j].getRank() == DEUCE) {
                                    a += 0.2;
                                }
                                if (best[j].getRank() == ACE) {
                                    a += 0.1;
                                }
                            }
                            // One deuce gives 0.9 + 0.1 - 0.2 = 0.8 on the first decision; a is
                            // shared with the earlier cases and reset here for each candidate.
                            if (flag && Math.random() < 0.9 + pPlay - a) {
                                return best;
                            } else if (Math.random() < 0.05 + pNoPlay) {
                                return best;
                            }
                        }
                    }
                // Reached for a four of a kind or by falling through; it uses the same deuce and
                // ace penalty with a fallback of 0.02 + pNoPlay.
                case QUADS:
                    for (int i = 0; i < combinationList[QUADS].size(); i++) {
                        best = (Card[]) combinationList[QUADS].get(i);
                        if (RuleSet.compare(best, opponent) == HIGH) {
                            boolean flag = true;
                            a = 0;
                            for (int j = 0; j < best.length; j++) {
                                if (best[j].getHighestAbility() > QUADS) {
                                    flag = false;
                                }
                                if (best[j].getRank() == DEUCE) {
                                    a += 0.2;
                                }
                                if (best[j].getRank() == ACE) {
                                    a += 0.1;
                                }
                            }
                            if (flag && Math.random() < 0.9 + pPlay - a) {
                                return best;
                            } else if (Math.random() < 0.02 + pNoPlay) {
                                return best;
                            }
                        }
                    }
                case STRAIGHT_FLUSH:
                    // The break leaves the switch for the straight flush search below, where every
                    // five-card case ends up when nothing earlier was played.
                    break;
            }
            for (int i = 0; i < combinationList[STRAIGHT_FLUSH].size(); i++) {
                best = (Card[]) combinationList[STRAIGHT_FLUSH].get(i);
                if (RuleSet.compare(best, opponent) == HIGH) {
                    // 0.92 + pPlay is above 1 from the first decision, so the first straight flush
                    // that beats the opponent is always played.
                    if (Math.random() < 0.92 + pPlay) {
                        return best;
                    }
                }
            }
        }
        // Only the responding path reaches here, since every leading path returns earlier; null
        // makes play() pass.
        return null;
    }
}
