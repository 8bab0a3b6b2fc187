/*
 * Pairs a message string with a left flag, both set by the constructor.
 */
package in.evnodor.mmk.mmk;

public class dismessage {
    public boolean left;
    public String message;
    public dismessage(boolean left,String message){
        super();
        this.left=left;
        this.message=message;
    }
}
