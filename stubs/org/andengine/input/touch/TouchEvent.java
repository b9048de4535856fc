// Stand-in for AndEngine's TouchEvent. The project only names the type.
package org.andengine.input.touch;

public class TouchEvent {
}
