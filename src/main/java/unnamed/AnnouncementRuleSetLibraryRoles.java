/*
 * The roles of AnnouncementRuleSet that belong to library copies with no place in the running
 * program: the Kotlin-reflect type constructor matcher (kind 1), the Kotlin JSR-305 enhancement
 * state (kind 2), the braille display's handler holder (kind 4), the braille keyboard tutorial step
 * that asks for the letters B, C and D (kind 5, TalkBack braille IME) and the Play services task
 * listener queue (kind 6, enqueue and drain). Their types are absent from the tree, so these
 * members were taken out of AnnouncementRuleSet as they were written; nothing calls this class and
 * it stays out of the build.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class AnnouncementRuleSetLibraryRoles implements TypeConstructorMatcher, TutorialState {
  public final int kind;
  public final Object primary;
  public Object secondary;
  public boolean flag;

  // Tutorial step asking the user to type the letters B, C and D.
  public AnnouncementRuleSetLibraryRoles(TutorialView view) {
    kind = 5;
    secondary = view;
    primary =
        new ArrayList<>(
            Arrays.asList(
                new Character[] {
                  Character.valueOf('B'), Character.valueOf('C'), Character.valueOf('D')
                }));
  }

  @SuppressWarnings("unchecked")
  public void enqueue(QueuedAction action) {
    // primary is only the lock here. The queue in secondary is created on first enqueue, and drain
    // returns immediately until then.
    synchronized (primary) {
      if (secondary == null) {
        secondary = new ArrayDeque<QueuedAction>();
      }
      ((ArrayDeque<QueuedAction>) secondary).add(action);
    }
  }

  // Runs queued actions one at a time; concurrent callers return while a drain is in progress.
  public void drain(ActionTarget target) {
    synchronized (primary) {
      if (secondary == null || flag) {
        return;
      }
      // Claiming the drain under the lock makes a second caller return at the check above, so
      // actions run in enqueue order and never overlap.
      flag = true;
    }
    while (true) {
      QueuedAction action;
      synchronized (primary) {
        action = (QueuedAction) ((ArrayDeque<?>) secondary).poll();
        if (action == null) {
          // flag is cleared in the same locked block that finds the queue empty, so an action
          // enqueued after this point is run by the next drain call.
          flag = false;
          return;
        }
      }
      // Runs outside the lock so actions can enqueue more work without blocking. If applyTo
      // throws, flag stays true and later drain calls return without running anything.
      action.applyTo(target);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBrailleDots(BrailleDots dots) {
    ArrayList<Character> letters = (ArrayList<Character>) this.primary;
    TutorialView view = (TutorialView) this.secondary;
    BrailleTranslator translator = view.translator;
    // flag is true once a letter was accepted and until onIdle moves on, so further dots are
    // ignored meanwhile.
    if (flag) {
      return;
    }
    FeedbackManager.getInstance(view.context).play(1);
    String typed = TextNormalizer.normalize(translator.translate(new BrailleWord(dots)));
    // The default applies when the translation is empty, and it matches none of the letters.
    Character character = '\uffff';
    if (typed.length() > 0) {
      character = typed.charAt(0);
    }
    if (letters.contains(character)) {
      view.typedTextView.append(typed);
      view.hintAnimator.cancel();
      view.speakDelayed(1000, translator.translate(new BrailleWord(dots)));
      flag = true;
      // Passing a Character selects remove(Object), which removes that letter rather than treating
      // it as an index.
      letters.remove(character);
      return;
    }
    TutorialView.handleOtherDots(view, dots);
  }

  @Override
  public boolean matches(TypeConstructorRef first, TypeConstructorRef second) {
    boolean strict = this.flag;
    TypeCheckerContext left = (TypeCheckerContext) this.primary;
    TypeCheckerContext right = (TypeCheckerContext) this.secondary;
    if (first.equals(second)) {
      return true;
    }
    ClassifierRef firstDeclaration = first.getDeclaration();
    ClassifierRef secondDeclaration = second.getDeclaration();
    // Distinct constructors match only when both declare type parameters, compared with the strict
    // flag.
    if (firstDeclaration instanceof TypeParameterRef
        && secondDeclaration instanceof TypeParameterRef) {
      return DeclarationComparator.INSTANCE.areEquivalent(
          (TypeParameterRef) firstDeclaration,
          (TypeParameterRef) secondDeclaration,
          strict,
          new ConstructorEquivalence(left, right));
    }
    return false;
  }

  @Override
  public void onSwipe(SwipeGesture swipe) {
    TutorialView view = (TutorialView) this.secondary;
    if (flag) {
      return;
    }
    TutorialView.announceSwipe(view, swipe);
    TutorialView.applySwipe(view, swipe);
  }

  @Override
  public String getInstruction() {
    return ((TutorialView) secondary).getResources().getString(R.string.instruction_type_letter_bcd);
  }

  @Override
  @SuppressWarnings("unchecked")
  public String getAnnouncement() {
    View view = (TutorialView) this.secondary;
    ArrayList<Character> letters = (ArrayList<Character>) this.primary;
    // The list is never empty here, because onIdle re-enters this state only while letters remain.
    // Any other letter falls back to the B description.
    switch (letters.get(0)) {
      case 'B':
        return view.getResources()
            .getString(
                R.string.type_letter_inactive_announcement,
                BrailleDescriptions.describe(view.getResources(), BrailleLetters.LETTER_B),
                letters.get(0));
      case 'C':
        return view.getResources()
            .getString(
                R.string.type_letter_inactive_announcement,
                BrailleDescriptions.describe(view.getResources(), BrailleLetters.LETTER_C),
                letters.get(0));
      case 'D':
        return view.getResources()
            .getString(
                R.string.type_letter_inactive_announcement,
                BrailleDescriptions.describe(view.getResources(), BrailleLetters.LETTER_D),
                letters.get(0));
      default:
        return view.getResources()
            .getString(
                R.string.type_letter_inactive_announcement,
                BrailleDescriptions.describe(view.getResources(), BrailleLetters.LETTER_B),
                letters.get(0));
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onShow() {
    TutorialView view = (TutorialView) this.secondary;
    view.addView(view.titleView);
    ArrayList<Character> letters = (ArrayList<Character>) this.primary;
    BrailleDots dots;
    switch (letters.get(0)) {
      case 'B':
        dots = BrailleLetters.LETTER_B;
        break;
      case 'C':
        dots = BrailleLetters.LETTER_C;
        break;
      case 'D':
        dots = BrailleLetters.LETTER_D;
        break;
      default:
        // An unexpected letter returns before the keyboard and typed text are added.
        ErrorMessages.unexpectedValue(letters.get(0), "Unexpected value: ");
        return;
    }
    List list = view.highlightedDots(dots);
    view.addView(
        view.keyboardView =
            new BrailleKeyboardView(view.context, list, view.keyboardMode, view.keyboardListener));
    view.typedTextView.clear();
    view.typedTextView.setContent(view.editor.currentText());
    view.addView(view.typedTextView);
    // The full instruction is spoken only while all three letters remain. After that, only the
    // announcement for the next letter is spoken.
    view.speakDelayed(
        0,
        letters.size() == 3
            ? view.getResources().getString(R.string.instruction_type_letter_bcd)
            : getAnnouncement());
  }

  @Override
  public void onIdle() {
    TutorialState self = this;
    TutorialView view = (TutorialView) this.secondary;
    if (flag) {
      flag = false;
      // Moves to the next state once all three letters are typed. Otherwise it re-enters this
      // state to show the next remaining letter.
      view.switchState(((ArrayList<?>) primary).isEmpty() ? view.nextState : self, 0L);
      return;
    }
    view.speakDelayed(0, getAnnouncement());
  }

  @Override
  public TutorialStep getStep() {
    return TutorialStep.TYPE_LETTER_BCD;
  }

  @Override
  public boolean isCompleted() {
    return flag;
  }

  @Override
  public String toString() {
    switch (kind) {
      case 2:
        return "JavaTypeEnhancementState(jsr305=" + (Jsr305State) primary + ")";
      default:
        return super.toString();
    }
  }

  /**
   * Kind 6 gets a plain lock object for enqueue and drain. Any other kind gets an empty
   * insertion-ordered set.
   */
  public AnnouncementRuleSetLibraryRoles(int kind) {
    this.kind = kind;
    switch (kind) {
      case 6:
        primary = new Object();
        return;
      default:
        primary = new LinkedHashSet<>();
        return;
    }
  }

  public AnnouncementRuleSetLibraryRoles(Jsr305State state, ReportLevelLookup lookup) {
    kind = 2;
    this.primary = state;
    this.secondary = lookup;
    // flag is true when JSR-305 handling is disabled or the default package level is IGNORE.
    flag =
        state.disabled
            || lookup.levelFor(NullabilityAnnotations.DEFAULT_PACKAGE)
                == NullabilityReportLevel.IGNORE;
  }

  public AnnouncementRuleSetLibraryRoles(HandlerOwner owner) {
    kind = 4;
    this.secondary = owner;
    // new Handler() binds to the calling thread's Looper, so this constructor must run on a thread
    // that has one.
    primary = new Handler();
  }

  public AnnouncementRuleSetLibraryRoles(TypeCheckerContext left, TypeCheckerContext right, boolean strict) {
    kind = 1;
    this.flag = strict;
    this.primary = left;
    this.secondary = right;
  }
}
