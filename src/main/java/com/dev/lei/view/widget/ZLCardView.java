/*
 * A CardView whose background is made transparent, except when CarType.isCar26() is true, in which
 * case the card keeps its default background.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dev.lei.mode.bean.CarType;

public class ZLCardView extends CardView {

    public ZLCardView(@NonNull Context context) {
        this(context,null);
    }

    public ZLCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here with defStyleAttr 0, so every instance applies the
     * background rule once at creation.
     */
    public ZLCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.applyCardBackground();
    }


    private void applyCardBackground(){
        if(CarType.isCar26()){
            return;
        }
        this.setCardBackgroundColor(Color.TRANSPARENT);
    }

}
