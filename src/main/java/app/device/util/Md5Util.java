/*
 * Computes the MD5 of a string's default-charset bytes as lowercase hex through a thin
 * MessageDigest wrapper; md5 returns null if anything throws.
 */
package app.device.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String message){
        String digest = null;
        try{
            Md5Digest md5 = new Md5Digest();
            byte[] data = message.getBytes();
            md5.update(data, 0, data.length);
            digest = md5.digestHex();
        }catch(Exception e){
        }
        return digest;
    }

    public static class Md5Digest {

        public MessageDigest digest;

        public Md5Digest() throws Exception {
            digest = MessageDigest.getInstance("MD5");
        }

        public String digestHex(){
            // BigInteger(1, …) reads the hash as positive, and %032x pads with leading zeros so
            // the result always has 32 hex digits.
            return String.format("%1$032x", new BigInteger(1, digest.digest()));
        }

        public void update(byte[] data, int offset, int length){
            digest.update(data, offset, length);
        }
    }
}
