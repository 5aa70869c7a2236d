/*
 * Checks that an InterceptedCoroutine, started through its intercepted continuation, runs its
 * block, hands the block's return value to the completion, and gives the dispatcher's wrapper back
 * to releaseInterceptedContinuation. RecordingDispatcher resumes on the calling thread and records
 * the wrapper it made and the continuation handed back, so the two can be compared by identity.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import org.junit.Test;

public class InterceptedCoroutineTest {

    /** A dispatcher that runs at once and remembers what it wrapped and what was given back. */
    private static final class RecordingDispatcher extends AbstractCoroutineContextElement
            implements ContinuationInterceptor {
        Continuation<?> wrapped;
        Continuation<?> released;

        RecordingDispatcher() {
            // Registering under ContinuationInterceptor.Key is what lets the coroutine find this
            // element in its context as its interceptor.
            super(ContinuationInterceptor.Key);
        }

        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            Continuation<T> wrapper = new Continuation<T>() {
                @Override
                public CoroutineContext getContext() {
                    return continuation.getContext();
                }

                @Override
                public void resumeWith(Object result) {
                    // Forwarding directly, with no thread switch, keeps the whole run synchronous,
                    // so the assertions can follow the resume call at once.
                    continuation.resumeWith(result);
                }
            };
            wrapped = wrapper;
            return wrapper;
        }

        @Override
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
            released = continuation;
        }
    }

    @Test
    public void completingReleasesTheDispatchersContinuation() {
        RecordingDispatcher dispatcher = new RecordingDispatcher();
        Object[] outcome = new Object[1];
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return dispatcher;
            }

            @Override
            public void resumeWith(Object result) {
                outcome[0] = result;
            }
        };
        InterceptedCoroutine coroutine = new InterceptedCoroutine(
                completion, dispatcher, (receiver, continuation) -> "done", null);

        coroutine.intercepted().resumeWith(Unit.INSTANCE);

        assertEquals("done", outcome[0]);
        assertNotNull(dispatcher.wrapped);
        // assertSame checks identity: the released continuation must be the very wrapper that
        // interceptContinuation returned.
        assertSame(dispatcher.wrapped, dispatcher.released);
    }
}
