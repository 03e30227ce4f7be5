/*
 * Translates a short resource id through a table loaded once from a script file, but only when
 * CacheStore reports a nonzero platform code. On platform code 0, or for an id not in the table,
 * the id comes back unchanged.
 */
package valneRen.data;

import scriptAPI.core.BufferLib;
import scriptAPI.core.DataReader;

import valneRen.game.CacheStore;

public class ResIdMapping {
    public static short[] sourceIds;
    public static short[] targetIds;
    
    public final static String path = "/script/scriptResMapping.sc";
    public static boolean isInit = false;
    
    public static short getMappingId(short id){
        boolean needsMapping=false;
        if(CacheStore.getPlatformCode() != 0){
            needsMapping=true;
        }
        if(needsMapping){
            if(!isInit){
                init();
            }
            // A negative index is taken as not found; a match's position in sourceIds gives its
            // replacement in targetIds.
            int index=BufferLib.indexOf(id, sourceIds);
            if(index>=0){
                return targetIds[index];
            }
        }
        return id;
    }
    
    public static void init(){
        DataReader.openFile(path, "residmapping");
        readScritpt("residmapping");
        DataReader.close("residmapping");
        isInit=true;
    }
    
    public static void readScritpt(String idxname) {
    	short i = 0;
        
        short count = DataReader.readShort(idxname);
        sourceIds = new short[count];
        targetIds = new short[count];
        for(i=0; i<count; i++){
            // Each record is a short that is skipped, then a source and a target int, both
            // narrowed to short, so values outside the short range wrap.
            DataReader.readShort(idxname);
            sourceIds[i] = (short) DataReader.readInt(idxname);
            targetIds[i] = (short) DataReader.readInt(idxname);
        }
    }     
}
