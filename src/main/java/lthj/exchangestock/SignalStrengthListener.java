/*
 * Records each signal strength change, as the ASU value in string form, in TradeState.exchangeName
 * for as long as FlashGridActv keeps it registered.
 */
package lthj.exchangestock;

import android.telephony.PhoneStateListener;

import com.cyvodor.stock.trade.TradeState;

class SignalStrengthListener extends PhoneStateListener{
	final FlashGridActv activity;
	SignalStrengthListener(FlashGridActv activity){
		this.activity = activity;
	}
    @Override
    public void onSignalStrengthChanged(int asu) {

           super.onSignalStrengthChanged(asu);
           TradeState.exchangeName = String.valueOf(asu);
     }
}
