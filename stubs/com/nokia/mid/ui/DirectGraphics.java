package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the drawImage
 * the game calls, with the horizontal flip it uses.
 */
public interface DirectGraphics
{
	int FLIP_HORIZONTAL = 0x2000;

	/**
	 * Only method here; Nokia's interface also declares pixel and polygon drawing.
	 */
	void drawImage( Image img, int x, int y, int anchor, int manipulation );
}
