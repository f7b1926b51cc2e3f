/*
 * Checks that PageRefreshManager calls its listeners in the order they were added, stops calling
 * one after remove(listener), and leaves the list unchanged when remove(5) is given an index past
 * the end.
 */
package com.dream.zhchain.ui.home.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PageRefreshManagerTest {

    @Test
    public void notifiesEachListenerInOrderUntilRemoved() {
        PageRefreshManager manager = new PageRefreshManager();
        List<String> heard = new ArrayList<>();
        PageRefreshManager.TabRefreshListener first = title -> heard.add("1:" + title);
        manager.add(first);
        manager.add(title -> heard.add("2:" + title));
        manager.notifyObserver("video");
        manager.remove(first);
        // Only one listener is left, so index 5 is out of range; the test expects neither an
        // exception nor a change.
        manager.remove(5);
        manager.notifyObserver("news");
        // The first listener hears only "video"; the second hears both.
        assertEquals(List.of("1:video", "2:video", "2:news"), heard);
    }
}
