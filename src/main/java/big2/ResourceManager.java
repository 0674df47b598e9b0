package big2;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

/**
 * ResourceManager loads resources such as images and provide 
 * an easy way to access to them. All images are loaded once
 * into memory and MediaTracker allows us to wait for them
 * synchronously.
 */

public class ResourceManager implements Constants {
	
	private MediaTracker tracker;
	/**
	 * These statics are filled only by the constructor, so every getter returns null until a
	 * ResourceManager has been built.
	 */
	private static Image bgImage;
	private static Image cardBackImage;
	private static Image playButton;
	private static Image playButtonPressed;
	private static Image[] cardFaceImage = new Image[MAX_CARDS];
	
	/**
	 * Generates an Image object from a class path resource.
	 * @param path	path to the resource
	 * @return Image resource
	 */
	private Image getImage(final String path) {
		return Toolkit.getDefaultToolkit().
			getImage(getClass().getResource(path));
	}
	
	/**
	 * When first called, ResourceManager will pre-load all resources
	 * into memory and they are kept there until end-of-game.
	 */
	public ResourceManager(final Component app) {
		try {
			tracker = new MediaTracker(app);
			bgImage = getImage(BG_IMAGE);
			tracker.addImage(bgImage, 0);
			for (int i = 0; i < MAX_CARDS; i++) {
				cardFaceImage[i] =
					getImage(CARD_FACE_BASE + i + ".png");
				tracker.addImage(cardFaceImage[i], 1);
			}
			cardBackImage =
				getImage(CARD_BACK);
			tracker.addImage(cardBackImage, 2);
			playButton = getImage(PLAY_BUTTON);
			tracker.addImage(playButton, 3);
			playButtonPressed = getImage(PLAY_BUTTON_PRESSED);
			tracker.addImage(playButtonPressed, 3);
			// This blocks until every tracker ID has finished loading.
			tracker.waitForAll();
		} catch (final Exception e) {
			// Any failure is only reported here, so fields assigned before it stay set and the
			// rest stay unset.
			System.err.println("Error occurs while initializing "+
				"ResourceManager!");
		}
	}
	
	public static Image getCardFaceImage(final int i) {
		// i must be in [0, MAX_CARDS).
		return cardFaceImage[i];
	}
	
	public static Image getBgImage() {
		return bgImage;
	}
	
	public static Image getCardBackImage() {
		return cardBackImage;
	}
	
	public static Image getPlayButtonImage(final boolean active) {
		// true selects playButton and false selects playButtonPressed.
		return (active? playButton : playButtonPressed);
	}
	
}
