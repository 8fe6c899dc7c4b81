/*
 * Generic one-method hook that receives a single value of type T.
 */
package app.scene3;

public interface Callback<T> {
	
	void call(T t);
}
