/*
 * Declares an empty public class with no fields or methods.
 */
package tccj.quoteclient;

public class QcDataDefiner {

}
