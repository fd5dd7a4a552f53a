/*
 * Keeps one group-control session at a time in static state. That state is a session id, its
 * callbacks, a weakly held group window, and at most one single-device window detached from the
 * group. A caller starts a session, and the group window then attaches with the same id.
 * beginSingle suspends the group for one instance other than the main device, and the single
 * window then attaches with that instance id. Closing the single window restarts the group through
 * releaseSingle. Stopping the session or closing the group window tears everything down through
 * endCurrent.
 */
package io.flutter.phone;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

public final class GroupControlSession {
  public interface Owner {
    void endGroupControl();

    /** Suspends group control while single-device controls are open. */
    default void suspendGroup(String selectedInstanceId) {
      // Because this default throws, an Owner that does not override it makes beginSingle fail
      // before any single-device state is recorded.
      throw new IllegalStateException("群控尚未连接");
    }

    /** Restarts group control after its single-device controls are closed. */
    default void restartGroup() {}
  }

  /**
   * Held weakly so the session does not keep a closed window alive; every check compares the
   * referent by identity with the candidate.
   */
  private static WeakReference<Owner> owner = new WeakReference<>(null);

  private static String sessionId;
  private static Runnable onClosed;
  private static Consumer<String> onMainDeviceChanged;
  private static Runnable onForeground;
  private static Runnable onBackground;
  /**
   * Identity-based, so windows are matched by reference rather than by equals.
   */
  private static final Set<Owner> visibleWindows =
      Collections.newSetFromMap(new IdentityHashMap<Owner, Boolean>());
  private static String mainDeviceId;
  private static WeakReference<Owner> singleOwner = new WeakReference<>(null);
  private static String detachedInstance;
  private static Runnable onSingleClosed;

  private GroupControlSession() {}

  public static void start(String sessionId, Runnable onClosed) {
    start(sessionId, onClosed, null);
  }

  public static void start(
      String sessionId, Runnable onClosed, Consumer<String> onMainDeviceChanged) {
    start(sessionId, onClosed, onMainDeviceChanged, null);
  }

  public static void start(
      String sessionId,
      Runnable onClosed,
      Consumer<String> onMainDeviceChanged,
      Runnable onForeground) {
    start(sessionId, onClosed, onMainDeviceChanged, onForeground, null);
  }

  public static void start(
      String sessionId,
      Runnable onClosed,
      Consumer<String> onMainDeviceChanged,
      Runnable onForeground,
      Runnable onBackground) {
    // Any previous session is torn down first, running its endGroupControl and onClosed, so the
    // new callbacks never mix with the old ones.
    endCurrent();
    GroupControlSession.sessionId = sessionId;
    GroupControlSession.onClosed = onClosed;
    GroupControlSession.onMainDeviceChanged = onMainDeviceChanged;
    GroupControlSession.onForeground = onForeground;
    GroupControlSession.onBackground = onBackground;
  }

  /**
   * Tracks the visible windows of the session: a window becoming visible runs onForeground, and
   * the last visible window being hidden runs onBackground.
   */
  public static void windowStarted(Owner candidate) {
    // Only the attached group owner or the attached single owner is tracked; windows from ended or
    // foreign sessions are ignored.
    if (sessionId == null || (owner.get() != candidate && singleOwner.get() != candidate)) return;
    visibleWindows.add(candidate);
    foreground(candidate);
  }

  public static void windowStopped(Owner candidate) {
    // onBackground runs only when a tracked window is removed and that empties the set; stopping
    // an untracked window does nothing.
    if (visibleWindows.remove(candidate) && visibleWindows.isEmpty() && onBackground != null) {
      onBackground.run();
    }
  }

  public static void restoreFlutterFramesIfVisible() {
    if (sessionId != null && !visibleWindows.isEmpty() && onForeground != null) {
      onForeground.run();
    }
  }

  public static void foreground(Owner candidate) {
    if (sessionId == null || (owner.get() != candidate && singleOwner.get() != candidate)) return;
    if (onForeground != null) onForeground.run();
  }

  /** 记录当前主控 device_id，变化时通知回调。 */
  public static void mainDeviceChanged(Owner candidate, String deviceId) {
    // Only the group owner may report; repeating the current main device id returns without
    // running the callback.
    if (candidate == null
        || owner.get() != candidate
        || sessionId == null
        || deviceId == null
        || deviceId.isEmpty()
        || deviceId.equals(mainDeviceId)) {
      return;
    }
    mainDeviceId = deviceId;
    if (onMainDeviceChanged != null) onMainDeviceChanged.accept(deviceId);
  }

  public static boolean attach(String requestedSessionId, Owner candidate) {
    // A new owner replaces any earlier one without ending it.
    if (requestedSessionId == null || !requestedSessionId.equals(sessionId)) return false;
    owner = new WeakReference<>(candidate);
    return true;
  }

  public static void beginSingle(
      String requestedSessionId, String instanceId, Runnable onSingleClosed) {
    Owner currentOwner = owner.get();
    // Fails by throwing rather than returning false, for example while another single window is
    // detached, before a group owner attaches, or when the instance is the current main device.
    if (requestedSessionId == null
        || !requestedSessionId.equals(sessionId)
        || currentOwner == null
        || detachedInstance != null
        || instanceId == null
        || instanceId.isEmpty()
        || instanceId.equals(mainDeviceId)) {
      throw new IllegalStateException("请等待从控窗口关闭，或确认群控已连接");
    }
    // suspendGroup runs before anything is recorded, so if it throws, detachedInstance stays null
    // and no single is pending.
    currentOwner.suspendGroup(instanceId);
    detachedInstance = instanceId;
    GroupControlSession.onSingleClosed = onSingleClosed;
  }

  public static boolean attachSingle(
      String requestedSessionId, String instanceId, Owner candidate) {
    // A null instanceId matches a null detachedInstance under Objects.equals, hence the separate
    // null check; only one single window may attach.
    if (requestedSessionId == null
        || !requestedSessionId.equals(sessionId)
        || !Objects.equals(detachedInstance, instanceId)
        || detachedInstance == null
        || singleOwner.get() != null) {
      return false;
    }
    singleOwner = new WeakReference<>(candidate);
    return true;
  }

  public static boolean hasSingle() {
    return detachedInstance != null;
  }

  public static boolean restoreGroup(Owner candidate) {
    // Returns true at once when nothing is detached; otherwise returns true only if the session is
    // still live and no instance is detached after ending or releasing the single.
    if (owner.get() != candidate || sessionId == null) return false;
    if (detachedInstance == null) return true;
    Owner single = singleOwner.get();
    if (single != null) single.endGroupControl();
    else releaseSingle();
    return sessionId != null && detachedInstance == null;
  }

  public static void singleClosed(Owner candidate) {
    if (singleOwner.get() == candidate) releaseSingle();
  }

  public static void cancelSingle(String requestedSessionId) {
    // Cancelling works only before a single window attaches; after that, singleClosed releases it.
    if (requestedSessionId == null
        || !requestedSessionId.equals(sessionId)
        || singleOwner.get() != null) {
      return;
    }
    releaseSingle();
  }

  private static void releaseSingle() {
    // Both values are captured first, because on a restart failure endCurrent reads onSingleClosed
    // itself and runs it; the early return stops it from running twice.
    String restoredInstance = detachedInstance;
    Runnable closed = onSingleClosed;
    singleOwner.clear();
    if (restoredInstance != null && owner.get() != null && sessionId != null) {
      try {
        owner.get().restartGroup();
      } catch (RuntimeException restartError) {
        // The group could not be restarted, so the whole session ends.
        endCurrent();
        return;
      }
    }
    detachedInstance = null;
    onSingleClosed = null;
    if (closed != null) closed.run();
  }

  public static void stop(String requestedSessionId) {
    if (requestedSessionId == null || !requestedSessionId.equals(sessionId)) return;
    endCurrent();
  }

  public static void closed(Owner candidate) {
    // Clearing the owner first means endCurrent does not call endGroupControl back on the window
    // that is already closing.
    if (owner.get() != candidate) return;
    owner.clear();
    endCurrent();
  }

  private static void endCurrent() {
    // All state is cleared before any callback runs, so a callback that re-enters stop, closed or
    // singleClosed finds no session; the finally block runs onClosed even if an earlier callback
    // throws.
    Owner currentOwner = owner.get();
    Runnable closed = onClosed;
    Owner currentSingle = singleOwner.get();
    Runnable closedSingle = onSingleClosed;
    sessionId = null;
    owner.clear();
    GroupControlSession.onClosed = null;
    onMainDeviceChanged = null;
    onForeground = null;
    onBackground = null;
    visibleWindows.clear();
    mainDeviceId = null;
    singleOwner.clear();
    detachedInstance = null;
    GroupControlSession.onSingleClosed = null;
    try {
      if (currentSingle != null) currentSingle.endGroupControl();
      if (closedSingle != null) closedSingle.run();
      if (currentOwner != null) currentOwner.endGroupControl();
    } finally {
      if (closed != null) closed.run();
    }
  }
}
