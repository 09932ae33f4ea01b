/*
 * Keeps two fixed lists of avatar drawables, 50 male and 50 female, and lets the UI step forward
 * and back through them and decode the chosen one. The choice is one integer id: 0 to 49 index the
 * male list, and 50 to 99 index the female list shifted by its size. nextMale, nextFemale and
 * lastBitmap move that id using separate male and female cursors but one shared direction flag.
 * The decoding methods read the injected context.
 */
package net.talvavan.openface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@EBean
public class AvatarLoader {

      /**
       * List order defines the ids, so reordering or inserting entries changes which drawable an
       * existing id maps to.
       */
      private final List<Integer> allMale = new ArrayList<Integer>(50);

      private final List<Integer> allFemale = new ArrayList<Integer>(50);

      private int nextFemale = 0;
      private int nextMale = 0;
      /**
       * -1 means nothing chosen yet; getBitMap needs a next or last call first, since -1 is not a
       * list index.
       */
      private Integer currentAvatar = -1;

      /**
       * null until the first move. After a forward step the cursors sit one past the shown avatar,
       * and after a backward step they sit on it, so a change of direction takes one extra step.
       */
      Boolean lastSwitchWasFwd = null;

      @RootContext
      Context ctx;

      public AvatarLoader() {

		  // Only the lists are filled here; AvatarLoader_ injects ctx afterwards, so decoding
		  // works only after that.
		  initMales();
		  initFemales();
      }
			
	private void initMales () {

		allMale.add(R.drawable.guy_01);
		allMale.add(R.drawable.guy_02);
		allMale.add(R.drawable.guy_03);
		allMale.add(R.drawable.guy_04);
		allMale.add(R.drawable.guy_05);
		allMale.add(R.drawable.guy_06);
		allMale.add(R.drawable.guy_07);
		allMale.add(R.drawable.guy_08);
		allMale.add(R.drawable.guy_09);
		allMale.add(R.drawable.guy_10);
		allMale.add(R.drawable.guy_11);
		allMale.add(R.drawable.guy_12);
		allMale.add(R.drawable.guy_13);
		allMale.add(R.drawable.guy_14);
		allMale.add(R.drawable.guy_15);
		allMale.add(R.drawable.guy_16);
		allMale.add(R.drawable.guy_17);
		allMale.add(R.drawable.guy_18);
		allMale.add(R.drawable.guy_19);
		allMale.add(R.drawable.guy_20);
		allMale.add(R.drawable.guy_21);
		allMale.add(R.drawable.guy_22);
		allMale.add(R.drawable.guy_23);
		allMale.add(R.drawable.guy_24);
		allMale.add(R.drawable.guy_25);
		allMale.add(R.drawable.guy_26);
		allMale.add(R.drawable.guy_27);
		allMale.add(R.drawable.guy_28);
		allMale.add(R.drawable.guy_29);
		allMale.add(R.drawable.guy_30);
		allMale.add(R.drawable.guy_31);
		allMale.add(R.drawable.guy_32);
		allMale.add(R.drawable.guy_33);
		allMale.add(R.drawable.guy_34);
		allMale.add(R.drawable.guy_35);
		allMale.add(R.drawable.guy_36);
		allMale.add(R.drawable.guy_37);
		allMale.add(R.drawable.guy_38);
		allMale.add(R.drawable.guy_39);
		allMale.add(R.drawable.guy_40);
		allMale.add(R.drawable.guy_41);
		allMale.add(R.drawable.guy_42);
		allMale.add(R.drawable.guy_43);
		allMale.add(R.drawable.guy_44);
		allMale.add(R.drawable.guy_45);
		allMale.add(R.drawable.guy_46);
		allMale.add(R.drawable.guy_47);
		allMale.add(R.drawable.guy_48);
		allMale.add(R.drawable.guy_49);
        allMale.add(R.drawable.guy_50);

	}
	
	private void initFemales () {

		allFemale.add(R.drawable.girl_01);
		allFemale.add(R.drawable.girl_02);
		allFemale.add(R.drawable.girl_03);
		allFemale.add(R.drawable.girl_04);
		allFemale.add(R.drawable.girl_05);
		allFemale.add(R.drawable.girl_06);
		allFemale.add(R.drawable.girl_07);
		allFemale.add(R.drawable.girl_08);
		allFemale.add(R.drawable.girl_09);
		allFemale.add(R.drawable.girl_10);
		allFemale.add(R.drawable.girl_11);
		allFemale.add(R.drawable.girl_12);
		allFemale.add(R.drawable.girl_13);
		allFemale.add(R.drawable.girl_14);
		allFemale.add(R.drawable.girl_15);
		allFemale.add(R.drawable.girl_16);
		allFemale.add(R.drawable.girl_17);
		allFemale.add(R.drawable.girl_18);
		allFemale.add(R.drawable.girl_19);
		allFemale.add(R.drawable.girl_20);
		allFemale.add(R.drawable.girl_21);
		allFemale.add(R.drawable.girl_22);
		allFemale.add(R.drawable.girl_23);
		allFemale.add(R.drawable.girl_24);
		allFemale.add(R.drawable.girl_25);
		allFemale.add(R.drawable.girl_26);
		allFemale.add(R.drawable.girl_27);
		allFemale.add(R.drawable.girl_28);
		allFemale.add(R.drawable.girl_29);
		allFemale.add(R.drawable.girl_30);
		allFemale.add(R.drawable.girl_31);
		allFemale.add(R.drawable.girl_32);
		allFemale.add(R.drawable.girl_33);
		allFemale.add(R.drawable.girl_34);
		allFemale.add(R.drawable.girl_35);
		allFemale.add(R.drawable.girl_36);
		allFemale.add(R.drawable.girl_37);
		allFemale.add(R.drawable.girl_38);
		allFemale.add(R.drawable.girl_39);
		allFemale.add(R.drawable.girl_40);

		allFemale.add(R.drawable.girl_41);
		allFemale.add(R.drawable.girl_42);
		allFemale.add(R.drawable.girl_43);
		allFemale.add(R.drawable.girl_44);
		allFemale.add(R.drawable.girl_45);
		allFemale.add(R.drawable.girl_46);
		allFemale.add(R.drawable.girl_47);
		allFemale.add(R.drawable.girl_48);
		allFemale.add(R.drawable.girl_49);
		allFemale.add(R.drawable.girl_50);
	}
	
	public void nextMale() {

		if (nextMale >= allMale.size()) {
			
			nextMale = 0;
		}
				
		// Example: with nextMale at 49 this shows id 49 and leaves 50, and the next call wraps to
		// 0.
		currentAvatar = nextMale;
		nextMale++;

		if (lastSwitchWasFwd != null) {
			// After a backward step nextMale equals the shown index, so the recursive call moves
			// one further; setting the flag first stops the recursion after one level.
			if (lastSwitchWasFwd == false) {

				lastSwitchWasFwd = true;
				nextMale();
			}
		}
		
		lastSwitchWasFwd = true;
	}


	public void nextFemale() {
		
		if (nextFemale >= allFemale.size()) {
			
			nextFemale = 0;
		}
		
		// Female ids are offset by the female list size, so nextFemale 3 gives id 53.
		currentAvatar = nextFemale + allFemale.size();
		nextFemale++;

		if (lastSwitchWasFwd != null) {
			if (lastSwitchWasFwd == false) {

				lastSwitchWasFwd = true;
				nextFemale();
			}
		}
		
		lastSwitchWasFwd = true;
		
	}

	public Bitmap getBitMap() {

		return resolveGender(currentAvatar);
	}

    private Bitmap resolveGender(int avatarId) {
        Bitmap bitmap;
        // This compares against the male size but subtracts the female size, which agrees only
        // while both lists hold the same number of entries.
        if (avatarId >= allMale.size()) {
            bitmap = createBitmap(allFemale, avatarId - allFemale.size());
        } else {
            bitmap = createBitmap(allMale, avatarId);
        }
        return bitmap;
    }

    private Bitmap createBitmap(List<Integer> gender, int index) {
        return BitmapFactory.decodeResource(ctx.getResources(),
                gender.get(index));
    }

    public Bitmap loadRandomMaleAvatar(){
        // Picks an index in 0..49 and decodes it without changing currentAvatar or the cursors.
        return resolveGender(new Random().nextInt(allMale.size()));
    }

    public Bitmap loadAvatarById(int avatarId) {
        // Uses the same id scheme as getCurrentAvatar; ids outside 0..99 make List.get throw
        // IndexOutOfBoundsException.
        return resolveGender(avatarId);
    }

	public void lastBitmap() {

		if (currentAvatar == -1) {
			
			// From the unset state, a backward step shows the first male without touching the
			// cursors or the direction flag.
			currentAvatar = 0;
		} else {
		
			if (currentAvatar >= allMale.size()) {
				
				// At the first female, going back wraps to the last female rather than crossing
				// into the males. The cursor then already points at it, so no extra back step.
				if (currentAvatar == allMale.size()) {
					nextFemale = allFemale.size()-1;
					lastSwitchWasFwd = false;
				} else {
					nextFemale--;
				}
				
				currentAvatar = nextFemale + allFemale.size();
				
			} else {
				
				// This is the same wrap for males: going back from id 0 shows id 49, and the false
				// flag skips the extra step below.
				if (currentAvatar == 0) {
					nextMale = allMale.size() -1;
					lastSwitchWasFwd = false;
				} else {
					nextMale--;
				}
				
				currentAvatar = nextMale;
			}


			// After a forward step one more backward step is taken. Example: going forward to 3
			// leaves nextMale at 4; going back first gives 3, then the recursion gives 2 with
			// nextMale 2.
			if (lastSwitchWasFwd != null) {
				if (lastSwitchWasFwd == true) {

					lastSwitchWasFwd = false;
					lastBitmap();
				}
			}

			
			lastSwitchWasFwd = false;
		}
		
	}

	public Integer getCurrentAvatar() {
		
		return currentAvatar;
	}

	public void resetAvatarImage() {
		
		// Returns to the unset state; the cursors and flag keep their values, so stepping resumes
		// from them.
		currentAvatar = -1;
	}

}
