/*
 * Shared constants that classes pick up by implementing this interface, so their members can use
 * them unqualified. They cover card ranks and suits, game types, starting money, image paths,
 * pixel layout, seat positions and connection defaults.
 */
package big2;

public interface Constants
{
  public final int MAX_CARDS = 52;
  public final int RANK      = 1;
  public final int SUIT      = 2;
  /**
   * HIGH and LOW are both the direction passed to Card.toggle and the result Hand.play checks from
   * RuleSet.compare; ILLEGAL is the value Hand.play treats as a rejected combination.
   */
  public final int HIGH      = 1;
  public final int LOW       = -1;
  public final int ILLEGAL   = 0;
  /**
   * Suit values are the low-order part of a card index, so within one rank diamonds sort lowest
   * and spades highest.
   */
  public final int DIAMOND   = 0;
  public final int CLUB      = 1;
  public final int HEART     = 2;
  public final int SPADE     = 3;

  /* Face value of cards: */
  public final int JACK      = 11;
  public final int QUEEN     = 12;
  public final int KING      = 13;
  /**
   * Ace and deuce sit above king, which makes the deuce the highest rank and keeps card indexes
   * within 0 to 51.
   */
  public final int ACE       = 14;
  public final int DEUCE     = 15;

  /* Alternate ranks (for changing high to low and vise-versa): */
  public final int ACE_LOW   = 1;
  public final int DEUCE_LOW = 2;

  /* Game types: */
  public final int SINGLE         = 1;
  public final int PAIR           = 2;
  public final int TRIPLE         = 3;
  public final int STRAIGHT       = 4;
  public final int FLUSH          = 5;
  public final int FULL_HOUSE     = 6;
  public final int QUADS          = 7;
  public final int STRAIGHT_FLUSH = 8;

  /**
   * Starting money for every Hand.
   */
  public final int INIT_MONEY     = 500;
  public final int STAKE          = 1;

  /* Misc: */
  public final String COMP_NAME = "com:";
  
  /* Images: */
  public final String BG_IMAGE       = "images/baize.png";
  public final String CARD_BACK      = "images/backs/beige.png";
  public final String CARD_FACE_BASE = "images/cards/";

  /* Formating: */
  public final String NEWLINE = "<br>";

  /* UI layout: */
  public final int CARD_HSPACE           = 15;
  public final int CARD_VSPACE           = 10;
  /**
   * Pixel sizes; Hand centres cards with CARD_WIDTH/2 and CARD_HEIGHT/2, which truncate to 31 and
   * 49.
   */
  public final int CARD_HEIGHT           = 98;
  public final int CARD_WIDTH            = 63;
  public final int CARD_BACK_MARGIN      = 5;
  public final int CARD_SELECTION_OFFSET = 17;
  public final int PASS_VOFFSET          = 80;
  public final int PASS_HOFFSET          = 120;
  public final int TABLE_HMARGIN         = 10;
  public final int TABLE_VMARGIN         = 10;
  
  /* Buttons: */
  public final String PLAY_BUTTON = "images/buttons/play-button.png";
  public final String PLAY_BUTTON_PRESSED = "images/buttons/play-button-pressed.png";
  public final int PLAY_BUTTON_OFFSET_X = 90;
  public final int PLAY_BUTTON_OFFSET_Y = 35;
  public final int PLAY_BUTTON_WIDTH = 45;
  public final int PLAY_BUTTON_HEIGHT = 45;
  
  public final int HEAP_OFFSET = 12;

  /* Player positions: */
  public final int SOUTH = 0;
  /**
   * Seat values checked by Hand's painting code; SOUTH has no case in paintBack.
   */
  public final int EAST  = 1;
  public final int NORTH = 2;
  public final int WEST  = 3;

  /* Default: */
  public final int DEFAULT_PORT = 21747;
  public final String SERVER_LIST[] = {"203.0.113.4", "10.69.157.160", "10.69.157.169", "Custom ..."};
}
