/*
 * The roles of TypedAdapter that belong to library copies with no place in the running program:
 * the OkHttp header list and connection pool, the dex constant index, Kotlin class lookup, the
 * AppCompat toolbar menu and cascading submenu callbacks, CoordinatorLayout insets, a Play services
 * connection callback, the emoji text helpers, and the braille keyboard's dot-plane, edit-buffer,
 * popup and feedback callbacks. Their types are absent from the tree, so these members were taken
 * out of TypedAdapter as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.brailleime.BrailleIme;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypedAdapterLibraryRoles implements MenuCallback, EventSink, MenuHoverListener, NeighborSource, InsetsListener, ClassDataSource, StateSource, ConnectionCallback, EditActionHandler {
   public final Object target;
   public final int kind;

   public TypedAdapterLibraryRoles(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }


   public TypedAdapterLibraryRoles(EditText editText) {
      this.kind = 18;
      this.target = new MessageSizeCache(editText, 23);
   }

   public TypedAdapterLibraryRoles(TextView textView) {
      this.kind = 19;
      this.target = new TextViewHelper(textView);
   }

   /**
    * Kind 14 uses a HashSet and kind 23 uses an ArrayList. Every other kind gets a SocketPool.
    */
   public TypedAdapterLibraryRoles(int kind) {
      this.kind = kind;
      switch(this.kind) {
         case 14:
            this.target = new HashSet();
            break;
         case 23:
            this.target = new ArrayList(20);
            break;
         default:
            this.target = new SocketPool(TaskScheduler.DEFAULT);
      }

   }

   /**
    * Only connections with no calls are removed. noNewExchanges is set under the connection's
    * monitor, and the socket is closed afterwards, outside the monitor. The queue's iterator
    * supports remove during traversal.
    */
   public void closeIdleConnections() {
      SocketPool socketPool = (SocketPool)this.target;
      Iterator iterator = ((ConcurrentLinkedQueue)socketPool.connections).iterator();
      while (iterator.hasNext()) {
         PooledConnection connection = (PooledConnection)iterator.next();
         Socket socket;
         synchronized (connection) {
            if (connection.calls.isEmpty()) {
               iterator.remove();
               connection.noNewExchanges = true;
               socket = connection.socket;
            } else {
               socket = null;
            }
         }

         if (socket != null) {
            IoUtils.closeQuietly(socket);
         }
      }

      // Pending cleanup work is cancelled only once the pool is empty.
      if (((ConcurrentLinkedQueue)socketPool.connections).isEmpty()) {
         ((WorkQueue)socketPool.cleanupQueue).cancelAll();
      }
   }

   /**
    * Each section is prepared before its entries are looked up. A constant of an unrecognized type
    * gives -1, and a missing entry gives 0 once the check call returns.
    */
   public int getEntryCount(Constant constant) {
      ItemEntry entry;
      WriteContext context = (WriteContext)this.target;
      if (constant instanceof Utf8StringConstant) {
         context.stringSection.prepare();
         entry = (ItemEntry)((TreeMap)context.stringSection.entries).get((Utf8StringConstant)constant);
         if (entry == null) {
            Preconditions3.checkArgument("not found");
            return 0;
         }
      } else if (constant instanceof TypeConstant) {
         context.typeSection.prepare();
         entry = (ItemEntry)((TreeMap)context.typeSection.entries).get(((TypeConstant)constant).type);
         if (entry == null) {
            Logger5.logMissing(constant, "not found: ");
            return 0;
         }
      } else if (constant instanceof PrototypeHolder) {
         context.protoSection.prepare();
         entry = (ItemEntry)context.protoSection.entries.get((PrototypeHolder)constant);
         if (entry == null) {
            Preconditions3.checkArgument("not found");
            return 0;
         }
      } else if (constant instanceof MemberConstant) {
         context.memberSection.prepare();
         entry = (ItemEntry)context.memberSection.entries.get((MemberConstant)constant);
         if (entry == null) {
            Preconditions3.checkArgument("not found");
            return 0;
         }
      } else {
         entry = null;
      }
      return entry == null ? -1 : entry.getIndex();
   }

   /**
    * A nested class is found by resolving its declaring class recursively and looking the name up
    * in that class's inner scope. A top-level class is looked up through its package fragment.
    * Null means not found.
    */
   public ContextState resolveClass(Extras extras) {
      TypedArrayUtils3 fqName;
      fqName = extras.getFqName();
      Class javaClass = extras.klass.getDeclaringClass();
      ContextState resolved = null;
      Extras javaClassImpl = null;

      if (javaClass != null) {
         javaClassImpl = new Extras(javaClass);
      }

      if (javaClassImpl != null) {
         resolved = this.resolveClass(javaClassImpl);
         ClassScope scope = null;
         if (resolved != null) {
            scope = resolved.getInnerScope();
         }

         Classifier classifier = null;
         if (scope != null) {
            classifier = scope.findClassifier(extras.getName(), LookupSource.FROM_JAVA_LOADER);
         }

         if (classifier instanceof ContextState) {
            return (ContextState)classifier;
         }

         return null;
      } else {
         if (fqName != null) {
            JavaPackageFragment packageFragment = (JavaPackageFragment)StringJoiner.firstOrNull(ListFactory.listOf(((LazyPackageFragmentProvider)this.target).getPackageFragment(fqName.getParent())));
            if (packageFragment != null) {
               JavaClassFinder classFinder = packageFragment.scope.classFinder;
               resolved = classFinder.findClass(extras.getName(), extras);
            }
         }

         return resolved;
      }
   }

   @Override
   public boolean onMenuItemClick(MenuBuilder menuBuilder, MenuItem menuItem) {
      ActionMenuView actionMenuView = (ActionMenuView) this.target;
      MenuItemClickListener listener = actionMenuView.F;
      if (listener != null) {
         Toolbar toolbar = (Toolbar) ((Locator) listener).target;
         boolean handled;
         if (toolbar.L.a()) {
            handled = true;
         } else {
            ToolbarMenuListener menuListener = toolbar.N;
            handled = menuListener != null ? ((ToolbarMenuCallback) menuListener).actionBar.windowCallback.onMenuItemSelected(0, menuItem) : false;
         }
         if (handled) {
            return true;
         }
      }
      return false;
   }

   @Override
   public void clearPending(MenuBuilder menuBuilder, MenuItem menuItem) {
      SubmenuPopup popup = (SubmenuPopup) this.target;
      popup.handler.removeCallbacksAndMessages(menuBuilder);
   }

   /**
    * The first non-null record among Resource fragments of the class's package wins. Null means
    * none matched.
    */
   @Override
   public ClassRecord findEntryHandler(ClassId classId) {
      ArrayList arrayList = new ArrayList();
      ((ResourceLoader)this.target).collectPackageFragments(classId.packageFqName, arrayList);
      Iterator it = arrayList.iterator();
      while(true) {
         if (!it.hasNext()) {
            return null;
         }
         Request request = (Request)it.next();
         if (request instanceof Resource) {
            ClassRecord result = ((Resource)request).classDataSource.findEntryHandler(classId);
            if (result != null) {
               return result;
            }
         }
      }
   }

   /**
    * This walks the direct supertypes of the given class. Each declaration that is a ContextState
    * goes through classMapper and is kept as-is when map returns null. Other supertypes are
    * skipped.
    */
   @Override
   public Iterable getSubclasses(Object obj) {
      ClassMapper classMapper = (ClassMapper) this.target;
      ContextState contextState = (ContextState) obj;
      Iterable supertypes = contextState.getTypeConstructor().getSupertypes();
      ArrayList arrayList = new ArrayList();
      for (Object obj2 : supertypes) {
         Classifier declaration = ((KotlinType) obj2).getConstructor().getDeclaration();
         Classifier original = declaration != null ? declaration.getOriginal() : null;
         ContextState classDescriptor = original instanceof ContextState ? (ContextState) original : null;
         ContextState mapped = null;
         if (classDescriptor != null) {
            mapped = classMapper.map(classDescriptor);
            if (mapped == null) {
               mapped = classDescriptor;
            }
         }
         if (mapped != null) {
            arrayList.add(mapped);
         }
      }
      return arrayList;
   }

   @Override
   public void onConnectionResult(ConnectionOutcome outcome) {
      com.google.android.gms.common.internal.a client = (com.google.android.gms.common.internal.a) this.target;
      if (outcome.statusCode == 0) {
         client.k(null, client.w);
      } else {
         Locator locator = client.o;
         if (locator != null) {
            ((FailureListener) locator.target).onFailure(outcome);
         }
      }
   }

   /**
    * Every pending callback on the handler is cleared first. The task is posted 200 ms later with
    * menuBuilder as its token, so clearPending can cancel it. next is null when the menu is the
    * last one shown. Nothing is posted if the menu is not showing.
    */
   @Override
   public void postDelayedAction(MenuBuilder menuBuilder, MenuEntry menuEntry) {
      SubmenuPopup popup = (SubmenuPopup) this.target;
      Handler handler = popup.handler;
      handler.removeCallbacksAndMessages(null);
      ArrayList arrayList = popup.showingMenus;
      int size = arrayList.size();
      int i = 0;
      while (true) {
         if (i >= size) {
            i = -1;
            break;
         } else if (menuBuilder == ((ShownMenu) arrayList.get(i)).menu) {
            break;
         } else {
            i++;
         }
      }
      if (i != -1) {
         int i2 = i + 1;
         ShownMenu next = i2 < arrayList.size() ? (ShownMenu) arrayList.get(i2) : null;
         handler.postAtTime(new LanguageTask(this, next, menuEntry, menuBuilder), menuBuilder, SystemClock.uptimeMillis() + 200);
      }
   }

   /**
    * Work happens only when the insets differ from the stored ones. With no top inset and no
    * background, onDraw is skipped via setWillNotDraw.
    */
   @Override
   public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
      InsetsImpl impl = insets.impl;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
      if (!Objects.equals(coordinatorLayout.s, insets)) {
         coordinatorLayout.s = insets;
         boolean z = insets.getTopInset() > 0;
         coordinatorLayout.t = z;
         coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.getBackground() == null);
         if (!impl.isConsumed()) {
            int childCount = coordinatorLayout.getChildCount();
            int i = 0;
            while (true) {
                if (i >= childCount) {
                    break;
                }
                View child = coordinatorLayout.getChildAt(i);
                if (child.getFitsSystemWindows() && ((CoordinatorLayoutParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                    break;
                }
                i++;
            }
         }
         coordinatorLayout.requestLayout();
      }
      return insets;
   }

   @Override
   public void onMenuClosed(MenuBuilder menuBuilder) {
      MenuCallback callback = ((ActionMenuView) this.target).A;
      if (callback != null) {
         callback.onMenuClosed(menuBuilder);
      }
   }

   /**
    * This variant runs HeaderValidator on name and value. addPair stores them unchecked.
    */
   public void addCheckedPair(String name, String value) {
      HeaderValidator.checkName(name);
      HeaderValidator.checkValue(value, name);
      addPair(name, value);
   }

   /**
    * The target list stores flattened pairs: the name, then the value as returned by
    * StringUtils2.trim.
    */
   public void addPair(String name, String value) {
      ArrayList arrayList = (ArrayList) this.target;
      arrayList.add(name);
      arrayList.add(StringUtils2.trim(value).toString());
   }

   public HeaderList toArray2() {
      ArrayList arrayList = (ArrayList) this.target;
      String[] arrayOf = new String[0];
      return new HeaderList((String[]) arrayList.toArray(arrayOf));
   }

   /**
    * With kind 6 the target is a DotPlaneLayout, which turns plane detections into
    * BrailleInputPlaneResult objects and passes them to its callback. Otherwise the target is a
    * BrailleInputView that applies the result. An empty Optional returns false in both cases.
    */
   public boolean handleResult(Optional optional) {
      switch(this.kind) {
         case 6:
            DotPlaneLayout dotPlaneLayout = (DotPlaneLayout)this.target;
            StringBuilder sb;
            sb = new StringBuilder("detect: ");
            sb.append(optional.isPresent()? ((PlaneDetection)optional.get()).type: false);
            BrailleLog.log("BrailleInputPlane", sb.toString());
            // activeDots is refreshed from the current touch points even when no detection is
            // present.
            dotPlaneLayout.activeDots = dotPlaneLayout.matchNearestDots(dotPlaneLayout.touchTracker.currentPoints());
            if (optional.isPresent()) {
               PlaneDetection detection = (PlaneDetection)optional.get();
               TypedAdapter callback = dotPlaneLayout.callback;
               // While calibrating (stage not 1), only a type 3 detection carrying exactly half
               // the dots is accepted, for example 4 points when dotCount is 8. Anything else
               // counts as a failed attempt.
               if (dotPlaneLayout.calibrationStage != 1 && (detection.type != 3 || detection.points.size() != TextFieldHelper.dotCount(((PlaneConfig)dotPlaneLayout.config).brailleType) / 2)) {
                  // retry calibration a few times before falling back to the default layout
                  if (dotPlaneLayout.retryCount < 3) {
                     // retryCount goes 0, 1, 2 over three retries. The fourth failure falls
                     // through to the reset below.
                     ++dotPlaneLayout.retryCount;
                     ((BrailleInputView)callback.target).listener.onRetry(dotPlaneLayout.calibrationStage == 2);
                     return true;
                  }

                  // After the retries run out, the layout falls back to dots computed from bounds,
                  // and calibration ends at stage 1 with the counter cleared.
                  dotPlaneLayout.dots = dotPlaneLayout.computeDotLayout(dotPlaneLayout.bounds);
                  dotPlaneLayout.retryCount = 0;
                  dotPlaneLayout.calibrationStage = 1;
                  BrailleInputView inputView = (BrailleInputView)callback.target;
                  inputView.listener.onReset(inputView.mode);
                  inputView.invalidate();
                  return true;
               } else {
                  if (detection.type == 0) {
                     // Released points map to their nearest dots. Collecting into a set drops
                     // duplicates when two points hit the same dot.
                     Object object = dotPlaneLayout.matchNearestDots(detection.releasedPoints).stream().map(new SwitchFunctionUnplacedRoles(9)).collect(Collectors.toSet());
                     BrailleCharacter character = new BrailleCharacter((Set)object);
                     BrailleInputPlaneResult result = new BrailleInputPlaneResult();
                     result.type = 0;
                     result.releasedBrailleCharacter = character;
                     return callback.handleResult(Optional.of(result));
                  } else if (detection.type == 1) {
                     return callback.handleResult(Optional.of(dotPlaneLayout.createResult(detection.value)));
                  } else if (detection.type == 2) {
                     // A detection of type 2 is forwarded as result type 3, and the point count
                     // becomes the sequence.
                     int orderSize = detection.points.size();
                     BrailleInputPlaneResult result2 = new BrailleInputPlaneResult();
                     result2.type = 3;
                     result2.sequence = orderSize;
                     return callback.handleResult(Optional.of(result2));
                  } else if (detection.type == 3) {
                     if (dotPlaneLayout.calibrationStage != 1) {
                        boolean b1 = false;
                        if (dotPlaneLayout.calibrationStage == 2) {
                           b1 = true;
                        }

                        int orderSize = detection.points.size();
                        BrailleInputPlaneResult result3 = new BrailleInputPlaneResult();
                        result3.type = 2;
                        result3.sequence = orderSize;
                        result3.valid = b1;
                        Optional ofNullable = Optional.of(result3);
                        List pointFs = detection.points;
                        if (!((PlaneConfig)dotPlaneLayout.config).locked) {
                           boolean b2 = dotPlaneLayout.calibrationStage == 2;
                           dotPlaneLayout.assignDots(pointFs, b2);
                           // This snapshot must be taken before the entries are overwritten. The
                           // default branch animates each dot from previousDots to dots and reads
                           // both lists by the same index.
                           dotPlaneLayout.previousDots = new ArrayList(dotPlaneLayout.dots);
                           int[] dotOrder = dotPlaneLayout.getDotOrder();
                           for (int i = 0; i < pointFs.size(); ++i) {
                              int index = i;
                              // the detected half goes to the upper dot indices when orientation and stage agree
                              if (((PlaneConfig)dotPlaneLayout.config).mirrored == (dotPlaneLayout.calibrationStage == 2)) {
                                 index += TextFieldHelper.dotCount(((PlaneConfig)dotPlaneLayout.config).brailleType) / 2;
                              }

                              dotPlaneLayout.dots.set(index, new Dot(((PointF)pointFs.get(i)).x, ((PointF)pointFs.get(i)).y, dotOrder[index]));
                           }
                        }

                        // Calibration advances 2 → 3 → 1. Only a result produced in stage 2 is
                        // marked valid.
                        if (dotPlaneLayout.calibrationStage == 2) {
                           dotPlaneLayout.calibrationStage = 3;
                        } else if (dotPlaneLayout.calibrationStage == 3) {
                           dotPlaneLayout.calibrationStage = 1;
                        }

                        dotPlaneLayout.retryCount = 0;
                        return callback.handleResult(ofNullable);
                     }

                     // Outside calibration, a type 3 detection needs between 5 and 8 points
                     // inclusive. Any other count is rejected without a result.
                     if (5 > detection.points.size() || detection.points.size() > 8) {
                        return false;
                     }

                     int orderSize = detection.points.size();
                     BrailleInputPlaneResult result4 = new BrailleInputPlaneResult();
                     result4.type = 2;
                     result4.sequence = orderSize;
                     result4.valid = false;
                     Optional ofNullable = Optional.of(result4);
                     List pointFs = detection.points;
                     // Five points, or 6 or 7 points with brailleType 2, start the two-step
                     // calibration at stage 2. Otherwise an unlocked plane relayouts in one step
                     // from 6 or 8 points. Seven points with another braille type changes nothing.
                     // In every case the result carries valid = false.
                     if (!((detection.points).size() == 5 || ((detection.points).size() == 6 && ((PlaneConfig)dotPlaneLayout.config).brailleType == 2) || ((detection.points).size() == 7 && ((PlaneConfig)dotPlaneLayout.config).brailleType == 2))) {
                        if (!((PlaneConfig)dotPlaneLayout.config).locked && (((detection.points).size() == 6 || (detection.points).size() == 8))) {
                           dotPlaneLayout.previousDots = new ArrayList(dotPlaneLayout.dots);
                           ArrayList arrayList = new ArrayList();
                           List pointFs2 = new ArrayList(pointFs);
                           // splitIntoHalves works on a copy, so detection.points stays exactly as
                           // received.
                           dotPlaneLayout.splitIntoHalves(pointFs2);
                           int[] dotOrder = dotPlaneLayout.getDotOrder();
                           for (int i = 0; i < pointFs2.size(); ++i) {
                              arrayList.add(new Dot(((PointF)pointFs2.get(i)).x, ((PointF)pointFs2.get(i)).y, dotOrder[i]));
                           }

                           dotPlaneLayout.dots = arrayList;
                        }
                     } else {
                        dotPlaneLayout.calibrationStage = 2;
                     }

                     dotPlaneLayout.retryCount = 0;
                     return callback.handleResult(ofNullable);
                  } else if (detection.type == 4) {
                     Object object = dotPlaneLayout.matchNearestDots(detection.points).stream().map(new SwitchFunctionUnplacedRoles(9)).collect(Collectors.toSet());
                     return callback.handleResult(Optional.of(dotPlaneLayout.createCharacterResult(detection.value, new BrailleCharacter((Set)object))));
                  }

                  return false;
               }
            } else {
               return false;
            }
         default:
            BrailleInputView inputView = (BrailleInputView)this.target;
            if (optional.isPresent()) {
               int currentState = ((BrailleInputPlaneResult)optional.get()).type;
               int brailleInput = ((BrailleInputPlaneResult)optional.get()).sequence;
               // A calibration result (type 2) with a full or half dot count triggers the
               // animation. That count is 8 or 4 for brailleType 2, and 6 or 3 otherwise.
               if (currentState == 2 && (((((PlaneConfig)inputView.config).brailleType == 2)? (brailleInput == 8 || brailleInput == 4): (brailleInput == 6 || brailleInput == 3)))) {
                  DotPlaneLayout dotPlaneLayout2 = inputView.dotPlane;
                  PlaneConfig planeConfig = (PlaneConfig)dotPlaneLayout2.config;
                  if (!planeConfig.locked) {
                     int dotCount = TextFieldHelper.dotCount(planeConfig.brailleType);
                     // Both arrays are sized to the dot count and filled with fresh PointF
                     // objects, so the update listener has a slot for every dot.
                     dotPlaneLayout2.startPoints = new PointF[dotCount];
                     dotPlaneLayout2.endPoints = new PointF[dotCount];
                     for (int i = 0; i < TextFieldHelper.dotCount(((PlaneConfig)dotPlaneLayout2.config).brailleType); ++i) {
                        dotPlaneLayout2.startPoints[i] = new PointF();
                        dotPlaneLayout2.endPoints[i] = new PointF();
                     }

                     ArrayList<Animator> arrayList;
                     arrayList = new ArrayList<>();
                     // This loop expects previousDots to hold at least as many entries as dots.
                     for (int i = 0; i < dotPlaneLayout2.dots.size(); ++i) {
                        // A ValueAnimator has no target object. "ScaleX", "ScaleY" and "alpha" are
                        // only keys under which the animated values are stored for the update
                        // listener. Each dot moves over 100 ms and fades in from 0 to 255.
                        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("ScaleX", ((Dot)dotPlaneLayout2.previousDots.get(i)).position.x, ((Dot)dotPlaneLayout2.dots.get(i)).position.x);
                        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("ScaleY", ((Dot)dotPlaneLayout2.previousDots.get(i)).position.y, ((Dot)dotPlaneLayout2.dots.get(i)).position.y);
                        PropertyValuesHolder propertyValuesHolders = PropertyValuesHolder.ofInt("alpha", 0, 255);
                        ValueAnimator valueAnimator = new ValueAnimator();
                        valueAnimator.setValues(propertyValuesHolder, propertyValuesHolder2, propertyValuesHolders);
                        valueAnimator.setDuration(100L);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.addUpdateListener(new DotAnimationListener(dotPlaneLayout2, i, inputView, 0));
                        arrayList.add(valueAnimator);
                     }

                     AnimatorSet animatorSet = new AnimatorSet();
                     animatorSet.playTogether(arrayList);
                     animatorSet.start();
                  }
               }

               boolean b1 = BrailleInputView.applyResult(inputView, (BrailleInputPlaneResult)optional.get());
               inputView.invalidate();
               return b1;
            }

            return false;
      }
   }

   public void notifyItem(FeedbackItem item) {
      ((FeedbackController)this.target).playEvent(item.eventId);
   }

   /**
    * Feedback plays only when b is false.
    */
   public void notifyIfFailed(boolean b, FeedbackItem item) {
      if (!b) {
         this.notifyItem(item);
      }
   }

   /**
    * Names sit at even indices and values at the following odd index. Both removes use the same
    * index because the value shifts down after the name goes, and i -= 2 makes the loop test that
    * index again. For example, [a,1,A,2] with "a" becomes empty, since the match is
    * case-insensitive.
    */
   public void removeEntry(String s) {
      ArrayList arrayList = (ArrayList)this.target;
      int i;
      for(i = 0; i < arrayList.size(); i += 2) {
         if (s.equalsIgnoreCase((String)arrayList.get(i))) {
            arrayList.remove(i);
            arrayList.remove(i);
            i -= 2;
         }
      }
   }

   @Override
   public void commitNewline(HandlerOwner handlerOwner) {

      // Finishing composition first keeps the composing text. Otherwise commitText would replace
      // it with the newline.
      InputConnection inputConnection = (InputConnection)handlerOwner.connection;
      inputConnection.finishComposingText();
      inputConnection.commitText("\n", 1);
   }

   @Override
   public void onPlaneChanged(int n) {
      PopupSelectionController popupSelectionController = (PopupSelectionController) this.target;
      ((AtomicBoolean)popupSelectionController.pending).set(true);
      BrailleIme ime = ((BrailleImeReaderListener) popupSelectionController.readerListener).ime;
      // The pending flag is always set, but refresh runs immediately only under this condition.
      if (ime.s.i != null && ime.h == InputState.NONE) {
         popupSelectionController.refresh();
      }
   }

   @Override
   public boolean canHandle(HandlerOwner handlerOwner) {
      return true;
   }

   @Override
   public void deleteWordBeforeCursor(HandlerOwner handlerOwner) {

      InputConnection inputConnection = (InputConnection)handlerOwner.connection;
      // At most 50 characters before the cursor are examined. When the count is 0, nothing is
      // deleted.
      CharSequence wordBeforeCursor = inputConnection.getTextBeforeCursor(50, 0);
      int size = TextInputUtils.countTrailingWhitespace(wordBeforeCursor);
      if (size > 0) {
         inputConnection.deleteSurroundingText(size, 0);
      }
   }

   @Override
   public void commitSpace(HandlerOwner handlerOwner) {

      // The composing text is finished for the same reason as before committing a newline.
      InputConnection inputConnection = (InputConnection)handlerOwner.connection;
      inputConnection.finishComposingText();
      inputConnection.commitText(" ", 1);
   }

   @Override
   public boolean isHandled(HandlerOwner handlerOwner) {
      return false;
   }

   @Override
   public HandlerSettings getSettings() {
      return null;
   }

   @Override
   public void finishComposing(HandlerOwner handlerOwner) {
      TextInputUtils.sendBackspace((InputConnection) handlerOwner.connection);
   }

   @Override
   public boolean canDelete(HandlerOwner handlerOwner) {
      return true;
   }

   @Override
   public boolean canEnter(HandlerOwner handlerOwner) {
      return true;
   }

   @Override
   public boolean canSelect(HandlerOwner handlerOwner) {
      return true;
   }

   @Override
   public void onReset(HandlerOwner handlerOwner) {
   }

   @Override
   public boolean canCommit(HandlerOwner handlerOwner, int n) {
      return true;
   }

   @Override
   public BrailleCursorState getActiveTheme() {
      SpanCursorController spanCursorController = (SpanCursorController) this.target;
      return spanCursorController.host.settings.isEnabled() ? spanCursorController.primaryState : spanCursorController.fallbackState;
   }

   @Override
   public String commitBrailleText(HandlerOwner handlerOwner, BrailleCharacter brailleCharacter) {
      // A single braille character is translated, committed, and then returned as committed.
      String strQ = ((BrailleTranslator) this.target).translate(new BrailleWord(brailleCharacter));


      InputConnection inputConnection = (InputConnection)handlerOwner.connection;
      inputConnection.commitText(strQ, 1);
      return strQ;
   }
}
