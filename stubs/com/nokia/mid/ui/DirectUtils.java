package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves. The DirectGraphics it
 * hands out draws through MIDP 2.0's Graphics, mirrored by drawRegion for FLIP_HORIZONTAL.
 */
public class DirectUtils
{
	public static DirectGraphics getDirectGraphics( final Graphics g )
	{
		return new DirectGraphics()
		{
			public void drawImage( Image img, int x, int y, int anchor, int manipulation )
			{
				// Other manipulations such as rotation or vertical flip are ignored here; Nokia's
				// DirectGraphics applies them.
				if( ( manipulation & FLIP_HORIZONTAL ) != 0 )
				{
					g.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor );
				}
				else
				{
					g.drawImage( img, x, y, anchor );
				}
			}
		};
	}
}
