/*
 * Static helpers for byte arrays: copying into a target that grows when needed, slicing, splitting
 * into fixed-size chunks, comparing and concatenating. In some cases several of these methods
 * return one of their input arrays instead of a copy, so a caller who later modifies the result
 * may also be modifying an argument.
 */
package com.galnotra.printerlib.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * ByteArray数组常用操作类
 */

public class ByteArrayUtils {

    /**
     * 在dest数组的dest_pos位置开始放入src数组从src_pos开始的len个数据
     *
     * @param src src数组
     * @param src_pos src数组复制数据的开始位置
     * @param dest 目标数组
     * @param dest_pos dest数组放置数据开始位置
     * @param len 复制的数组的长度
     *
     * @return 复制后的数组，dest长度不够时返回一个新的数组
     */
    public static byte[] arraycopy(byte[] src, int src_pos, byte[] dest, int dest_pos, int len){
        // dest_ starts as the caller's array, so every early return and the in-place branch give
        // back dest itself, whether or not it was changed.
        byte[] dest_ = dest;
        if(src == null || dest == null)
            return dest_;

        // Any null, out-of-range or non-positive argument leaves dest untouched. dest_pos may
        // equal dest.length, which places the src bytes right after dest's last byte.
        if((src_pos < 0)||(src_pos >= src.length) || (dest_pos < 0)||(dest_pos > dest.length) ||(len <= 0) ||((len + src_pos) > src.length))
            return dest_;

        // A new array of length dest_pos + len is built whenever the copy would reach dest's last
        // slot or go past it. For dest length 4, dest_pos 2 and len 2 the test is 4 > 3, so a
        // fresh 4-byte array is returned and dest is not written.
        if(dest_pos + len > dest.length - 1)
        {
            int newlen = dest_pos + len;
            dest_ = new byte[newlen];
            // The first dest_pos slots come from dest and the remaining len slots come from src
            // starting at src_pos, so every slot of the new array is filled.
            for(int i= src_pos,j=0; j < newlen; j++){
                if(j < dest_pos){
                    dest_[j] = dest[j];
                }
                else{
                    if(i-src_pos < len) {
                        dest_[j] = src[i];
                        i++;
                    }
                }
            }
        }
        else
        {
            // Here the copy fits inside dest, so the bytes are written in place and dest itself is
            // returned.
            int len_ = dest_pos + len;
            for(int i= src_pos,j=dest_pos; j < len_ ; i++,j++){
                dest_[j] = src[i];
            }
        }

        return dest_;
    }

    /**
     * 将byte数组按固定的长度分成多个小数组
     *
     * @param data
     * @param len
     */
    public static List splitIntoChunks(byte[] data,int len)
    {
        List<byte[]> list = new ArrayList<byte[]>();
        // len must be positive, because zero makes this division throw ArithmeticException. For 10
        // bytes and len 4, x is 2 full chunks and y is a 2-byte tail, giving chunks of 4, 4 and 2
        // bytes.
        int x = data.length / len;
        int y = data.length % len;

        // An input shorter than len becomes the only element, as the same array and not a copy.
        if(data.length < len){
            list.add(data);
            return list;
        }

        for(int i=0 ; i < x; i++)
        {
            byte[] temp = new byte[len];
            for(int j=0 ; j < len ; j++){
                temp[j] = data[i*len+j];
            }
            list.add(temp);
        }
        if(y != 0)
        {
            byte[] temp = new byte[y];
            for(int i=0; i<y; i++){
                temp[i] = data[x*len + i];
            }
            list.add(temp);
        }

        return list;
    }

    /**
     * 
     * 截取传入的数组指定开始位置和结束位置的数据
     *
     * @param src 要操作的源数组
     * @param start 指定的开始位置
     * @param end 指定的结束位置
     *
     * @return 指定的开始位置和结束位置的数据
     */
    public static byte[] getByteArray(byte[] src, int start, int end){
        byte[] dets = null;

        // A negative start, or an end before start, yields null rather than an empty array.
        if(start < 0 || end - start < 0)
            return dets;

        // end is inclusive, so start 2 and end 4 give a 3-byte result. end must be below
        // src.length, or the loop throws ArrayIndexOutOfBoundsException.
        dets = new byte[end - start + 1];

        for(int i = start; i <= end; i++){
            dets[i - start] = src[i];
        }

        return dets;
    }

    /**
     * 比较两个Byte数组是否相同
     *
     * @param src 原数组
     * @param dest 目标数组
     * @return 结果
     */
    public static boolean isSame(byte[] src, byte[] dest){
        boolean flag = false;

        // A null on either side counts as different, even when both are null.
        if(src == null || dest == null || src.length != dest.length){
            return flag;
        }

        for(int i=0; i < src.length; i++){
            if(src[i] != dest[i])
                return flag;
        }
        flag = true;

        return flag;
    }

    public static byte[] stringToByte(String s){
    	
    	byte[] word = null;
    	
    	try {
			word = s.getBytes("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return word;
    }
    /**
     * 把两个数组合并，b2加到b1的后面
     * @param b1
     * @param b2
     * @return
     */
    public static byte[] twoToOne(byte[] b1 , byte b2){
    	
    	byte[] result;
    	// A null b1 is treated as empty, giving a one-byte array that holds b2.
    	if(b1!=null){
    		result =new byte[b1.length+1];
    		for(int i=0;i<result.length-1;i++){
    			result[i]=b1[i];
    		}
    		result[result.length-1]=b2;
    	}else{
    		result = new byte[]{b2};
    	}
    	
    	return result;
    }
    public static byte[] twoToOne(byte[] b1 , byte[] b2){
    	
    	byte[] result;
    	if(b1!=null && b2!=null){
    		result = new byte[b1.length+b2.length];
    		// Indices below b1.length take bytes from b1 and the rest take bytes from b2 shifted
    		// by b1.length. With lengths 2 and 3, result[2] is b2[0].
    		for(int i=0;i<result.length;i++){
    			if(i<b1.length){
    				result[i]=b1[i];
    			}else{
    				result[i]=b2[i-b1.length];
    			}
    		}
    	}else if(b1==null && b2!=null){
    		// When only one side is non-null, that same array is returned and not a copy. Two
    		// nulls give null.
    		result = b2;
    	}else if (b1!=null && b2==null){
    		result = b1;
    	}else{
    		result = null;
    	}
    	
    	return result;
    }
}
