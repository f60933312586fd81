package quavevio.quavevio;

/**
 * A ball of the keepy-uppy game, as AnimatedView.ballAction names it.
 */
public class Ball {
}
