// Stand-in for the BrandBoost SDK: where the hover sits on the screen.
package com.wildtangent.brandboost;

import android.view.Gravity;

public interface BrandBoostAPI {
	enum Position {
		West(Gravity.CENTER_VERTICAL | Gravity.LEFT),
		East(Gravity.CENTER_VERTICAL | Gravity.RIGHT),
		North(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
		Northwest(Gravity.TOP | Gravity.LEFT),
		Northeast(Gravity.TOP | Gravity.RIGHT),
		South(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
		Southwest(Gravity.BOTTOM | Gravity.LEFT),
		Southeast(Gravity.BOTTOM | Gravity.RIGHT),
		Center(Gravity.CENTER);

		public final int gravity;

		Position(int gravity) {
			this.gravity = gravity;
		}
	}
}
