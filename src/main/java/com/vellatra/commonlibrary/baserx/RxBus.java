/*
 * Tag-keyed event bus. Each register creates a new PublishSubject under the tag and returns it.
 * post pushes content to every subject under the tag, and unregister removes one subject, dropping
 * the tag once its list is empty. A PublishSubject delivers only events posted after subscription,
 * and posts to a tag with no registrations are dropped.
 */
package com.vellatra.commonlibrary.baserx;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {

    private static RxBus instance;
    /**
     * Lists are CopyOnWriteArrayLists, so post iterates a snapshot and a concurrent unregister
     * does not break the loop.
     */
    private ConcurrentHashMap<Object, List<io.reactivex.subjects.Subject>> subscribersMap = new ConcurrentHashMap<>();
    private RxBus() {
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public static boolean isEmpty(Collection<io.reactivex.subjects.Subject> sequence) {
        return sequence == null || sequence.isEmpty();
    }

    public void post(Object tag, Object content) {
        List<io.reactivex.subjects.Subject> subjectList = subscribersMap.get(tag);
        if (!isEmpty(subjectList)) {
            for (io.reactivex.subjects.Subject subject : subjectList) {
                subject.onNext(content);
            }
        }
    }

    public <T> Observable<T> register(Object tag) {
        List<io.reactivex.subjects.Subject> subjectList = subscribersMap.get(tag);
        if (null == subjectList) {
            subjectList = new CopyOnWriteArrayList<>();
            subscribersMap.put(tag, subjectList);
        }
        io.reactivex.subjects.PublishSubject<T> subject = io.reactivex.subjects.PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    public RxBus unregister(Object tag, Observable<?> observable) {
        // A null observable changes nothing. Every path returns the singleton for chaining.
        if (observable == null) {
            return getInstance();
        }
        List<io.reactivex.subjects.Subject> subjects = subscribersMap.get(tag);
        if (subjects != null) {
            // The list is searched by equals, so pass the Observable that register returned.
            subjects.remove(observable);
            if (isEmpty(subjects)) {
                subscribersMap.remove(tag);
            }
        }
        return getInstance();
    }

}
