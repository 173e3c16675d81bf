/*
 * Resource id of the publisher id string that ConsentHelper reads via getString.
 */
package ads.holder;

final public class StringIds {
    public static final int PUBLISHER_ID = 2131755049;
}
