/*
 * Reports fragment reuse as a strict-mode violation. reportReuse builds a ReuseViolation naming
 * the fragment and its previous ID and logs it when androidx.fragment.app.y.K(3) is true. It then
 * resolves a policy through findPolicy, which walks from the fragment up its parent chain and
 * returns DEFAULT_POLICY.
 */
package app.core;

import android.util.Log;

import androidx.fragment.app.Fragment;

public abstract class FragmentStrictMode {
     public static StrictPolicy findPolicy(Fragment fragment) {
          // The loop ends when getParentFragment returns null; a null argument skips the loop and
          // returns the default directly.
          while (fragment != null) {
               if (fragment.isAdded()) {
                    fragment.getParentFragmentManager().getClass();
               }
               fragment = fragment.getParentFragment();
          }
          return DEFAULT_POLICY;
     }

     public static final void reportReuse(Fragment fragment, String previousId) {
          // Both getClass calls throw NullPointerException on a null argument before the message
          // is built.
          fragment.getClass();
          previousId.getClass();
          logViolation(new ReuseViolation(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousId));
          findPolicy(fragment).getClass();
     }

     public static void logViolation(Violation violation) {
          if (androidx.fragment.app.y.K(3)) {
               Log.d("FragmentManager", "StrictMode violation in ".concat(violation.fragment.getClass().getName()), violation);
          }
     }

     public static final StrictPolicy DEFAULT_POLICY = StrictPolicy.DEFAULT;
}
