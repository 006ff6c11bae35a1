package fielding;

/**
 * Plain data holder; state and timer start at zero.
 */
final class Sprite
{
	protected byte state  = 0x00;
	protected int timer   = 0x00;
	
	protected byte lane;
	protected byte phase;
	protected int score;
	protected int wickets;
	
	
	// Constructor; the argument is not used.
	Sprite( byte kind )
	{
	}
}
