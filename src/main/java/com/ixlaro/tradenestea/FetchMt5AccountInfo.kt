/*
 * Loads MT5 account info into the view model; a 401 reply disconnects, and other errors are only
 * logged.
 */
package com.ixlaro.tradenestea

import android.util.Log
import retrofit2.HttpException

suspend fun MainViewModel.fetchMt5AccountInfo() {
    try {
        mt5AccountResponse = mtApiService.getAccount(mt5Token!!)
    } catch (e: Exception) {
        Log.e("MT5_INIT", "Failed to fetch account info", e)
        if (e is HttpException && e.code() == 401) disconnectMt5()
    }
}
