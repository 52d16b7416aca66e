/*
 * Fragment exception whose message depends on type. A type of 1 reports a container that is not a
 * FragmentContainerView; any other value reports use of the <fragment> tag.
 */
package app.core;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentTagException extends FragmentException {
   public final ViewGroup container;

   public FragmentTagException(Fragment fragment, ViewGroup container, int type) {
      super(fragment, type == 1 ? "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView" : "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container);
      this.container = container;
   }
}
