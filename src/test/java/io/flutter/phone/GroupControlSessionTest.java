/*
 * Exercises GroupControlSession's static state with a Window owner that logs every callback into
 * events, so each test asserts the exact order of calls. A session is named by a string; a group
 * owner attaches to it, and a single window for one other device can begin, attach once and close.
 * The tests fix which calls throw IllegalStateException, and how a failed restart or a new start
 * ends a session.
 */
package io.flutter.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The session rules that group and single windows rest on. */
public class GroupControlSessionTest {
    /**
     * Shared log of owner callbacks and session hooks, in call order.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * restartFails makes restartGroup throw after it logs, to check what a failed restart does.
     */
    private class Window implements GroupControlSession.Owner {
        final String name;
        boolean restartFails;

        Window(String name) { this.name = name; }
        public void endGroupControl() { events.add(name + " end"); }
        public void suspendGroup(String instance) { events.add(name + " suspend " + instance); }
        public void restartGroup() {
            events.add(name + " restart");
            if (restartFails) throw new IllegalStateException("down");
        }
    }

    /**
     * The session is static and outlives a test, so a throwaway start and stop clears whatever the
     * previous test left.
     */
    @Before
    public void noSession() {
        GroupControlSession.start("reset", null);
        GroupControlSession.stop("reset");
    }

    private Window group(String session) {
        // Starts with a closed hook and a main-device hook that both log, then attaches a Window
        // as group owner, which must succeed on a new session.
        GroupControlSession.start(session, () -> events.add(session + " closed"),
                device -> events.add("main " + device));
        Window group = new Window("group");
        assertTrue(GroupControlSession.attach(session, group));
        return group;
    }

    @Test
    public void singleWindowSuspendsTheGroupAndClosingItRestartsIt() {
        Window group = group("s1");
        GroupControlSession.mainDeviceChanged(group, "CP-1");
        // Reported twice, yet events holds "main CP-1" once, so a repeat of the current main
        // device is dropped.
        GroupControlSession.mainDeviceChanged(group, "CP-1");
        GroupControlSession.beginSingle("s1", "CP-2", () -> events.add("single closed"));
        Window single = new Window("single");
        assertTrue(GroupControlSession.attachSingle("s1", "CP-2", single));
        // A second window for the same session and device is refused.
        assertFalse(GroupControlSession.attachSingle("s1", "CP-2", new Window("other")));
        GroupControlSession.singleClosed(single);
        assertFalse(GroupControlSession.hasSingle());
        // Beginning the single suspends the group for CP-2; closing it restarts the group and then
        // calls the single's hook.
        assertEquals(List.of("main CP-1", "group suspend CP-2", "group restart", "single closed"), events);
    }

    @Test
    public void beginSingleRefusesTheMainDeviceASecondSingleAndAMissingGroup() {
        GroupControlSession.start("s1", null);
        // With no group owner attached, beginSingle throws.
        assertThrows(IllegalStateException.class, () -> GroupControlSession.beginSingle("s1", "CP-2", null));
        Window group = group("s1");
        GroupControlSession.mainDeviceChanged(group, "CP-1");
        // The main device cannot open as a single; CP-2 can, after which a second single and an
        // unknown session both throw.
        assertThrows(IllegalStateException.class, () -> GroupControlSession.beginSingle("s1", "CP-1", null));
        GroupControlSession.beginSingle("s1", "CP-2", null);
        assertThrows(IllegalStateException.class, () -> GroupControlSession.beginSingle("s1", "CP-3", null));
        assertThrows(IllegalStateException.class, () -> GroupControlSession.beginSingle("other", "CP-3", null));
    }

    @Test
    public void anOwnerThatCannotSuspendLeavesNoSinglePending() {
        GroupControlSession.start("s1", null);
        // The lambda supplies only endGroupControl, so Owner's other methods run their defaults;
        // with this owner beginSingle throws and hasSingle stays false.
        GroupControlSession.attach("s1", () -> events.add("end"));
        assertThrows(IllegalStateException.class, () -> GroupControlSession.beginSingle("s1", "CP-2", null));
        assertFalse(GroupControlSession.hasSingle());
    }

    @Test
    public void aFailedRestartEndsTheWholeSessionOnce() {
        Window group = group("s1");
        group.restartFails = true;
        GroupControlSession.beginSingle("s1", "CP-2", () -> events.add("single closed"));
        // The restart throws, so the single's hook runs, then the group is ended and the session's
        // closed hook fires, each once.
        GroupControlSession.cancelSingle("s1");
        assertEquals(List.of("group suspend CP-2", "group restart", "single closed", "group end", "s1 closed"), events);
        // An ended session accepts no owner.
        assertFalse(GroupControlSession.attach("s1", group));
    }

    @Test
    public void startingAgainEndsThePreviousSessionAndClosingTheGroupDoesNotCallItBack() {
        // Starting s2 ends s1, so the first group gets end and s1's hook runs; stopping s1
        // afterward adds nothing.
        group("s1");
        Window second = group("s2");
        GroupControlSession.stop("s1");
        // Closing by its own owner fires s2's hook but does not call endGroupControl back on that
        // owner.
        GroupControlSession.closed(second);
        assertEquals(List.of("group end", "s1 closed", "s2 closed"), events);
    }
}
