/*
 * Chooses and loads the enter or exit animation for one fragment operation, and remembers the
 * result. createAnimation reads the fragment's animation info and picks the pop or normal
 * enter/exit resource id. Where none is set, it maps the transition constant to a default
 * resource. It then loads the id as a view Animation or an Animator and wraps either in a
 * MessageSizeCache. After the first call the stored result, even null, is returned without
 * recomputing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixlezo.accessimindreader.R;

public final class FragmentAnimationCreator extends ContextBase {
    /**
     * Set after the first resolution so that a null cachedAnimation still counts as already
     * computed.
     */
    public boolean resolved;
    public MessageSizeCache cachedAnimation;
    /**
     * Selects the popEnter/popExit pair instead of enter/exit.
     */
    public final boolean isPop;

    public FragmentAnimationCreator(FragmentOperation operation, boolean z) {
        super(operation);
        this.isPop = z;
    }

    public final MessageSizeCache createAnimation(Context context) {
        if (this.resolved) {
            return this.cachedAnimation;
        }
        FragmentOperation operation = (FragmentOperation) this.target;
        FragmentState fragmentState = operation.fragment;
        // a final state of 2 means the fragment is entering
        boolean isEnter = operation.finalState == 2;
        // With no animation info, both the transition and the resource id are 0, so nothing is
        // loaded and the result is null.
        FragmentAnimInfo animInfo = fragmentState.animationInfo;
        int transition;
        if (animInfo == null) {
            transition = 0;
        } else {
            transition = animInfo.nextTransition;
        }
        int animResId;
        // Four-way choice: for example, isPop true with isEnter false picks popExitAnim.
        if (this.isPop) {
            if (isEnter) {
                if (animInfo != null) {
                    animResId = animInfo.popEnterAnim;
                } else {
                    animResId = 0;
                }
            } else if (animInfo != null) {
                animResId = animInfo.popExitAnim;
            } else {
                animResId = 0;
            }
        } else if (isEnter) {
            if (animInfo != null) {
                animResId = animInfo.enterAnim;
            } else {
                animResId = 0;
            }
        } else if (animInfo != null) {
            animResId = animInfo.exitAnim;
        } else {
            animResId = 0;
        }
        // Clears the fragment's stored animation ids, which is only correct after they have been
        // copied into animResId above.
        fragmentState.setAnimations(0, 0, 0, 0);
        View view = fragmentState.container;
        MessageSizeCache result = null;
        // Removes the visible-removing marker tag from the container if one is present.
        if (view != null && view.getTag(R.id.visible_removing_fragment_view_tag) != null) {
            fragmentState.container.setTag(R.id.visible_removing_fragment_view_tag, null);
        }
        ViewGroup viewGroup = fragmentState.container;
        resolve:
        {
            // no animation when the container runs its own layout transition
            if (viewGroup == null || viewGroup.getLayoutTransition() == null) {
                // map the transition constant to a default animation resource
                if (animResId == 0 && transition != 0) {
                    // Used only when no explicit resource was set. 4097 and 8194 map to the
                    // bundled open and close animators, 4099 maps to the fade pair, and 8197 and
                    // 4100 read the theme's activity close and open attributes. Any other non-zero
                    // transition gives -1. Example: transition 4099 with isEnter true gives
                    // fragment_fade_enter.
                    if (transition != 4097) {
                        if (transition != 8194) {
                            if (transition != 8197) {
                                if (transition != 4099) {
                                    if (transition != 4100) {
                                        animResId = -1;
                                    } else if (isEnter) {
                                        animResId = ThemeAttributes.getResourceId(context, android.R.attr.activityOpenEnterAnimation);
                                    } else {
                                        animResId = ThemeAttributes.getResourceId(context, android.R.attr.activityOpenExitAnimation);
                                    }
                                } else if (isEnter) {
                                    animResId = R.animator.fragment_fade_enter;
                                } else {
                                    animResId = R.animator.fragment_fade_exit;
                                }
                            } else if (isEnter) {
                                animResId = ThemeAttributes.getResourceId(context, android.R.attr.activityCloseEnterAnimation);
                            } else {
                                animResId = ThemeAttributes.getResourceId(context, android.R.attr.activityCloseExitAnimation);
                            }
                        } else if (isEnter) {
                            animResId = R.animator.fragment_close_enter;
                        } else {
                            animResId = R.animator.fragment_close_exit;
                        }
                    } else if (isEnter) {
                        animResId = R.animator.fragment_open_enter;
                    } else {
                        animResId = R.animator.fragment_open_exit;
                    }
                }
                if (animResId != 0) {
                    // An "anim" type name means a view Animation resource; every other type is
                    // tried as an Animator first.
                    boolean isAnimResource = "anim".equals(context.getResources().getResourceTypeName(animResId));
                    if (isAnimResource) {
                        try {
                            Animation loadAnimation = AnimationUtils.loadAnimation(context, animResId);
                            if (loadAnimation != null) {
                                result = new MessageSizeCache(loadAnimation);
                            }
                            // Leaves the block even when loadAnimation returned null, so an anim
                            // resource that loads cleanly is never retried as an Animator.
                            break resolve;
                        } catch (Resources.NotFoundException e) {
                            throw e;
                        } catch (RuntimeException e) {
                            // fall back to loading it as an animator
                        }
                    }
                    // Reached for non-anim types, or for anim types whose Animation load threw.
                    try {
                        Animator loadAnimator = AnimatorInflater.loadAnimator(context, animResId);
                        if (loadAnimator != null) {
                            result = new MessageSizeCache(loadAnimator);
                        }
                    } catch (RuntimeException e2) {
                        // For an anim resource both loaders have now failed, so the animator error
                        // is thrown; for other types a last attempt loads it as an Animation.
                        if (isAnimResource) {
                            throw e2;
                        }
                        Animation loadAnimation = AnimationUtils.loadAnimation(context, animResId);
                        if (loadAnimation != null) {
                            result = new MessageSizeCache(loadAnimation);
                        }
                    }
                }
            }
        }
        // The result is stored even when null, and the resolved flag stops any later call from
        // repeating this work.
        this.cachedAnimation = result;
        this.resolved = true;
        return result;
    }
}
