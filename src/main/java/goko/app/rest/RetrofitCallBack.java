/*
 * Retrofit's Callback under a local name, with nothing added.
 */
package goko.app.rest;

import retrofit2.Callback;

public interface RetrofitCallBack<T> extends Callback<T> {
}
