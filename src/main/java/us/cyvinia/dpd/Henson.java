/*
 * Fluent entry point for intent builders. with(context) wraps the context in a state object, and
 * gotoRealtimeActivity hands that context to a new RealtimeActivity$$IntentBuilder. The private
 * constructor keeps the class static-only.
 */
package us.cyvinia.dpd;

import android.content.Context;

import us.cyvinia.dpd.activities.RealtimeActivity$$IntentBuilder;

public class Henson {

    private Henson() {
    }

    public static WithContextSetState with( Context context ) {
      return new WithContextSetState( context );
    }

    public static class WithContextSetState {
      private Context context;

      private WithContextSetState( Context context ) {
        this.context = context;
      }

      public RealtimeActivity$$IntentBuilder gotoRealtimeActivity() {
        return new RealtimeActivity$$IntentBuilder( context );
      }

    }
}
