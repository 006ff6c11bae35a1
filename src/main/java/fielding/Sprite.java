package fielding;

/**
 * Plain data holder; kind and life start at zero.
 */
final class Sprite
{
	protected byte kind  = 0x00;
	protected int life   = 0x00;
	
	protected byte velX;
	protected byte velY;
	protected int posX;
	protected int posY;
	
	
	// Constructor; the argument is not used.
	Sprite( byte kind )
	{
	}
}
