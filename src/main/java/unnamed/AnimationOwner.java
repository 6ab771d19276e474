package unnamed;

/** Owner of an animation that an AnimatorEndListener reacts to (a PulseHolder or a PulseAnimator). */
public interface AnimationOwner {
}
