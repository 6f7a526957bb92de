/*
 * An abstract base with no members of its own beyond AbstractSequenceBase.
 */
package app.sequence;

import facades.AbstractSequenceBase;

public abstract class SequenceHolder extends AbstractSequenceBase {

}
