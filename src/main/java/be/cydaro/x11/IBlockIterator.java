package be.cydaro.x11;

/**
 * This interface defines a contract for creating iterators that can be used throughout the application.
 */
public interface IBlockIterator
{
	/**
	 * Move to the next data block.
	 * @return True if operation was successful
	 */
	boolean next();
	/**
	 * Move to the previous data block
	 */
	boolean previous();

	/**
	 * Before the first next(), implementations may report -1; FullIterator does this.
	 */
	int getIndex(); // Return an integer "pseudo-index"

	/**
	 * Get a data block.
	 * 
	 * @return Block
	 */
	DataBlock getCurrent();

	/**
	 * Advance a number of steps.
	 * 
	 * @param n
	 *            Number of steps
	 * @return true if operation is successful, false if requested number of increments goes beyond series length.
	 */
	boolean advance(int n);

	/**
	 * Sets the iterator back at initial position.
	 */
	void reset();
}
