/*
 * Stores one CarWidgetState in a private SharedPreferences file, using one key per field. get
 * returns defaults for missing keys: empty strings, battery -1, locked true and bleConn false.
 * Before the first save, it therefore reports a locked car with unknown battery.
 */
package com.rennefen.zl.widget.cache

import android.content.Context
import androidx.core.content.edit
import com.rennefen.zl.widget.model.CarWidgetState

object VehicleCache {
    private const val SP = "widget_vehicle"
    fun save(context: Context, state: CarWidgetState) {
        // The core-ktx edit block applies its changes without committing synchronously. bleConn is
        // written under the key bleState, the same key that get reads.
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit {
            putString("plateNo", state.plateNo)
                .putString("voltage", state.voltage)
                .putInt("battery", state.battery)
                .putBoolean("locked", state.locked)
                .putString("lastUpdate", state.lastUpdate)
                .putBoolean("bleState", state.bleConn)
                .putString("carImg", state.carImg)
        }
    }

    fun get(context: Context): CarWidgetState {
        val sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE)
        return CarWidgetState(
            sp.getString("plateNo", "") ?: "",
            sp.getString("voltage", "") ?: "",
            sp.getInt("battery", -1),
            sp.getBoolean("locked", true),
            sp.getString("lastUpdate", "") ?: "",
            sp.getBoolean("bleState", false),
            sp.getString("carImg", "") ?: ""
        )
    }
}
