/*
 * Base class for message decoders that read fields from a Netty ByteBuf and collect one
 * DecoderPojo row per field. Each helper builds a row, stores it in the shared pojo field, and
 * appends it to pojoList, so rows appear in call order. Hex text for a row is produced by
 * getHexByDataValue as space-separated byte pairs, left-padded with "00" up to the field length.
 * Subclasses supply getBody.
 */
package com.zw.controller.decoder;

import com.zw.domain.DecoderPojo;
import com.zw.protocol.util.StringUtil;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract  class DeCodeBodyAbstract{
    /**
     * Reading all remaining bytes into a throwaway array advances the reader index to the end.
     */
    public void discardBuf(ByteBuf buf){
        if(buf.readableBytes()>0){
            buf.readBytes(new byte[buf.readableBytes()]);
        }
    }

    /**
     * Holds every row in the order the helpers were called.
     */
    protected List<DecoderPojo> pojoList =new ArrayList<>();

    /**
     * Always points at the most recently built row, and each helper overwrites it.
     */
    protected  DecoderPojo pojo;

    protected void resultFail(String failMsg){
        pojo= new DecoderPojo();
        pojo.setName(failMsg);
        // A failure row carries only its message, with colspan 0.
        pojo.setColspan(0);
        pojoList.add(pojo);
    }

    protected  DecoderPojo analysis(ByteBuf in,String name,Integer dataLength,Integer dataType) {
        pojo = new DecoderPojo();
        pojo.setName(name);
        pojo.setLength(String.valueOf(dataLength));
        // Type 1 reads an unsigned number, 2 reads hex text, 3 reads GBK text and 4 reads ASCII
        // text. Any other type leaves the value and hex unset, yet the row is still added.
        switch (dataType) {
            case 1:
                analysisData(pojo, dataLength, in,false);
                break;
            case 2:
                pojo.setDataValue(TimeUtil.readHexString(in, dataLength));
                pojo.setHex(getHexByDataValue(pojo.getDataValue(), false, dataLength));
                break;
            case 3:
                pojo.setDataValue(TimeUtil.getGBKString(in, dataLength));
                pojo.setHex(TimeUtil.bytesToHex(TimeUtil.toBytes(pojo.getDataValue(), 1), dataLength));
                break;
            case 4:pojo.setDataValue(TimeUtil.readAsciiString(in, dataLength));
                pojo.setHex(TimeUtil.bytesToHex( pojo.getDataValue().getBytes(Charset.forName("ASCII")),dataLength));
                break;
            default:
                break;
        }
        pojoList.add(pojo);
        return  pojo;
    }

    /**
     * 为实现BIT解析
     * @param in
     * @param name
     * @param dataLength
     * @param dataType
     */
    protected  DecoderPojo analysisBinary(ByteBuf in,String name,Integer dataLength,Integer dataType) {
            // Only type 1 gets the binary rendering; every other type is delegated to analysis.
            if(dataType!=1){
                   return   analysis(in, name, dataLength, dataType);
            }
            pojo= new DecoderPojo();
            pojo.setName(name);
            pojo.setLength(String.valueOf(dataLength));
            analysisData( pojo, dataLength,in,true);
            pojoList.add(pojo);
            return  pojo;
    }

    public static String getFileAddSpace(Long replace,Integer bitLen){
        String  target= Long.toBinaryString(replace);
        // The binary string is padded only when it is shorter than 32 characters.
        if(target.length()<32)
            target= StringUtil.padLeftZero(target,bitLen);
        String regex="(.{4})";
        // A space follows every 4 bits, so "10110011" becomes "1011 0011 ", including the trailing
        // space.
        target=  target.replaceAll(regex, "$1 ");
        return  target;
    }

    /**
     * @param name
     * @param dataValue
     * @param hex
     * @param dataLength
     * @param desc
     * 直接传入byte[]解析的结果
     */
    protected  DecoderPojo successAnalysis(String name,String dataValue,String hex,Integer dataLength,String desc){
        pojo= new DecoderPojo();
        pojo.setName(name);
        // String.valueOf turns a null value into the text "null".
        pojo.setDataValue(String.valueOf(dataValue));
        pojo.setLength(String.valueOf(dataLength));
        pojo.setHex(hex);
        pojo.setDesc(desc);
        pojoList.add(pojo);
        return  pojo;
    }

    protected  DecoderPojo successAnalysis(String name,String dataValue,String hex,Integer dataLength){
        pojo= new DecoderPojo();
        pojo.setName(name);
        pojo.setDataValue(String.valueOf(dataValue));
        pojo.setLength(String.valueOf(dataLength));
        pojo.setHex(hex);
        pojoList.add(pojo);
        return  pojo;
    }

    /**
     *
     * @param name
     * @param dataValue
     * @param hex
     * @param dataLength
     * 平台未处理数据
     * @return
     */
    protected  DecoderPojo successNoAnalysis(String name,String dataValue,String hex,Integer dataLength){
        pojo= new DecoderPojo();
        pojo.setName(name);
        pojo.setDataValue(String.valueOf(dataValue));
        pojo.setLength(String.valueOf(dataLength));
        pojo.setHex(hex);
        // Status 1 together with the fixed description marks a field the platform does not
        // process.
        pojo.setStatus(1);
        pojo.setDesc("平台未处理数据");
        pojoList.add(pojo);
        return  pojo;
    }


    /**
     * @param name
     * @param dataValue
     * @param dataLength
     * @param desc
     * 根据数值和长度生成解析结果
     */
    protected  DecoderPojo successAnalysis(String name,Integer dataValue,Integer dataLength,String desc){

        pojo=getPojo(name, dataValue, dataLength);
        pojo.setDesc(desc);

        pojoList.add(pojo);
        return  pojo;
    }

    protected  DecoderPojo successAnalysis(String name,Integer dataValue,Integer dataLength){


        // getPojo has already set the pojo field to the new row, so the return value is that same
        // row.
        pojoList.add(  getPojo(name,dataValue,dataLength));

        return  pojo;
    }

    private DecoderPojo getPojo(String name, Integer dataValue, Integer dataLength) {
        pojo= new DecoderPojo();
        pojo.setName(name);
        pojo.setDataValue(String.valueOf(dataValue));
        pojo.setLength(String.valueOf(dataLength));
        // Lengths 1, 2, 4 and 8 are encoded as numbers. Any other length treats the decimal text
        // as BCD digits, so 1234 with length 3 gives "00 12 34 ".
        switch (dataLength){
            case 1:
                pojo.setHex(getByteHex(dataValue));break;
            case 2: pojo.setHex(getWordHex(dataValue));break;
            case 4: pojo.setHex(getIntHex(dataValue));break;
            case 8: pojo.setHex(getLongHex(Long.valueOf(dataValue)));break;
            default:pojo.setHex(getBcdHex(String.valueOf(dataValue),dataLength));break;
        }
        return pojo;
    }

    private void analysisData(DecoderPojo pojo, Integer dataLength,ByteBuf in,Boolean isBinary) {
        boolean isHex =false;
        switch (dataLength){
            // Lengths 1, 2, 3, 4 and 8 read a number. Any other length reads the bytes as hex
            // text, and its hex column is that text split into pairs.
            case 1: pojo.setDataValue(String.valueOf(TimeUtil.readUnsignedByte(in)));   break;
            case 2: pojo.setDataValue(String.valueOf(TimeUtil.readUnsignedShort(in)));   break;
            case 3: pojo.setDataValue(String.valueOf(TimeUtil.readUnsignedMedium(in)));   break;
            case 4:pojo.setDataValue(String.valueOf(TimeUtil.readUnsignedInt(in)));   break;
            case 8: pojo.setDataValue(String.valueOf(TimeUtil.readLong(in)));   break;
            default:isHex=true;
                pojo.setDataValue(TimeUtil.readHexString(in, dataLength));
                // setHex writes to the pojo field, not the parameter, so callers must first assign
                // the field to the same row.
                setHex(pojo.getDataValue(), false,dataLength);break;
        }
        if(!isHex)
            setHex(pojo.getDataValue(), true,dataLength);
        if(isBinary && !isHex){
            // Only decimal values parse. Hex-text values are skipped and keep the plain value
            // without the binary suffix.
            try {
                // For number fields the value becomes "(n)" followed by its binary form, padded
                // toward dataLength*8 bits.
                pojo.setDataValue("("+pojo.getDataValue()+")"+getFileAddSpace(Long.parseLong(pojo.getDataValue()), dataLength*8));
            }catch (Exception e){
            }
        }
    }


    private void setHex(String dataValue,boolean isNumber,   Integer dataLength) {
        pojo.setHex( getHexByDataValue(dataValue, isNumber,dataLength));
    }

    /**
     * 获取Byte对应的Hex值
     * @param dataValue
     * @return
     */
    public String getByteHex(Integer dataValue){
        return   getHexByDataValue(String.valueOf(dataValue),true,1);
    }
    /**
     * 获取Word对应的Hex值
     * @param dataValue
     * @return
     */
    public String getWordHex(Integer dataValue){
        return   getHexByDataValue(String.valueOf(dataValue),true,2);
    }
    /**
     * 获取BCD对应的Hex值
     * @param dataValue
     * @return
     */
    public String getBcdHex(String dataValue,Integer dataLength){
        return   getHexByDataValue(dataValue,false,dataLength);
    }

    /**
     * 获取int对应的Hex值
     * @param dataValue
     * @return
     */
    public String getIntHex(Integer dataValue){
        return   getHexByDataValue(String.valueOf(dataValue),true,4);
    }
    /**
     * 获取long对应的Hex值
     * @param dataValue
     * @return
     */
    public String getLongHex(Long dataValue){
        return   getHexByDataValue(String.valueOf(dataValue),true,8);
    }


    public String getHexByDataValue(Integer dataValue,Integer dataLength){
        return getHexByDataValue(String.valueOf(dataValue),true,dataLength);
    }

    public String getHexByDataValue(Integer dataValue,boolean isNumber, Integer dataLength) {
       return  getHexByDataValue(String.valueOf(dataValue),isNumber,dataLength);
    }

    /**
     * Example: "300" as a number with length 2 becomes hex "12c", is padded to "012c", and yields
     * "01 2c "; with length 4 the result is "00 00 01 2c ".
     */
    public  String getHexByDataValue(String dataValue,boolean isNumber,Integer dataLength) {
        String hex=dataValue;
        if(isNumber){
           hex= Long.toHexString(Long.valueOf(dataValue));
        }
        if(hex.toCharArray().length%2>0){
            // A leading zero keeps the hex an even number of characters, so it splits into whole
            // bytes.
            hex="0"+hex;
        }
        StringBuilder temp = new StringBuilder();
        // 不足长度时在前面补 00
        for (int i = hex.toCharArray().length / 2; i < dataLength; i++) {
            temp.append("00").append(" ");
        }

        // The output is emitted one byte pair at a time, each followed by a space.
        for (int i = 0; i < hex.length() -1; i += 2) {
            temp.append(hex.substring(i, i + 2)).append(" ");
        }
        return temp.toString();
    }

    /**
     * Subclasses decode their input and return the collected rows.
     */
    public abstract List<DecoderPojo> getBody();
}
