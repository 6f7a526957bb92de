package facades;

/**
 * Base of app.sequence.SequenceHolder; holds nothing of its own.
 */
public abstract class AbstractSequenceBase {
}
