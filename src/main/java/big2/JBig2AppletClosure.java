package big2;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * JBig2AppletClosure extends JPanel and handles all the key concepts involving
 * drawing indispensable components to the screen.
 */

class JBig2AppletClosure extends JPanel implements Constants {
	private final JBig2Applet applet;
	
	JBig2AppletClosure(JBig2Applet applet) {
		super();
		this.applet = applet;
	}
	
	/**
	 * Draw the board background. The background image is reproduced
	 * tiled so that it covers the whole board.
	 */
	void paintTable(final Graphics g) {
		final Image i = ResourceManager.getBgImage();
		final int w = i.getWidth(this);
		final int h = i.getHeight(this);
		// The <= draws one more tile that overhangs the edge, so a partial tile covers the right
		// and bottom strips. For example, a 500-wide panel with 128-wide tiles draws at 0, 128,
		// 256 and 384, and stops at 512.
		for (int x = 0; x * w <= getWidth(); x++) {
			for (int y = 0; y * h <= getHeight(); y++) {
				g.drawImage(i, x*w, y*h, this);
			}
		}
	}
	
	/**
	 * When appropriate, display a complete set of cards at program startup.
	 */
	void paintIntro(final Graphics g) {
		// y1 is the free height left after both margins and one card row. Suit rows are spaced
		// y1/3 apart, and the division truncates before the multiply.
		final int y1 = getHeight() - 2*TABLE_VMARGIN - CARD_HEIGHT;
		for (int i = DIAMOND; i <= SPADE; i++) {
			for (int j = 3; j <= DEUCE; j++) {
				final Card card = new Card(j, i);
				// Rank 3 takes column 0 at the left margin, and each higher rank moves one
				// CARD_HSPACE to the right.
				card.paint(g, TABLE_HMARGIN+(j-3)*CARD_HSPACE, y1/3*i+TABLE_VMARGIN);
			}
		}
	}
	
	/**
	 * Draw a playButton at the appropriate location.
	 */
	void paintPlayButton(final Graphics g) {
		final Image i;
		if (applet.isPlayButtonReleased) {
			i = ResourceManager.getPlayButtonImage(true);
		} else {
			i = ResourceManager.getPlayButtonImage(false);
		}
		g.drawImage(i, getWidth() - PLAY_BUTTON_OFFSET_X - PLAY_BUTTON_WIDTH,
			getHeight() - PLAY_BUTTON_OFFSET_Y - PLAY_BUTTON_HEIGHT, this);
	}
	
	/**
	 * Draw a player's hand of each player.
	 * @param g the graphic content of the canvas
	 * @param whoHand player seat ordering [0..3]
	 */
	void paintHand(final Graphics g, final int whoHand) {
		// Only SOUTH is drawn face up. Any whoHand that matches no seat constant draws nothing.
		if (whoHand == SOUTH) {
			applet.hand[0].paint(g, getWidth()/2, getHeight()-TABLE_VMARGIN);
		} else if (whoHand == EAST) {
			applet.hand[1].paintBack(g, getWidth()-TABLE_HMARGIN, getHeight()/2);
		} else if (whoHand == NORTH) {
			applet.hand[2].paintBack(g, getWidth()/2, TABLE_VMARGIN);
		} else if (whoHand == WEST) {
			applet.hand[3].paintBack(g, TABLE_HMARGIN, getHeight()/2);
		}
	}
	
	/**
	 * Draw the heap of the given player.
	 * @param g the graphic content of the canvas
	 * @param who player seat ordering [0..3]
	 */
	void paintHeap(final Graphics g, final int who) {
		// Heaps are drawn in order so later ones overlap earlier ones, and `who` itself (i == 4)
		// is drawn last, on top. The second loop leaves out (who+1)%4. For example, who=3 draws 1,
		// 2, 3 and skips 0.
		if ((applet.hand[who].size() == 0) || applet.isWaitingForNewGame) {
			for (int i = 1; i <= 4; i++) {
				applet.hand[(who+i)%4].paintHeap(g, applet.mainPanel.getWidth()/2,
					applet.mainPanel.getHeight()/2);
			}
		} else {
			for (int i = 2; i <= 4; i++) {
				applet.hand[(who+i)%4].paintHeap(g, applet.mainPanel.getWidth()/2,
					applet.mainPanel.getHeight()/2);
			}
		}
	}
	
	public void paintComponent(final Graphics g) {
		// The background goes first so hands, the button and heaps are painted over it.
		super.paintComponent(g);
		if (applet.isPaintTable) paintTable(g);
		if (!applet.isPaintIntro) {
			for (int i = 0; i < applet.hand.length; i++) {
				paintHand(g, i);
			}
			paintPlayButton(g);
			paintHeap(g, applet.whoPlayed);
		} else {
			paintIntro(g);
			if (applet.isDealer) {
				paintPlayButton(g);
			}
		}
	}
	
}
