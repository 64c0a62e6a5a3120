/*
 * Keeps a snapshot of game state plus the sound and music choices, and stores them in the MIDP
 * record store "SuperSanta1". saveGame opens the store and uses the record count to choose between
 * adding and overwriting records. It then writes a sound byte, a music byte and a packed state
 * blob, in that order, through writeRecord. toBytes packs this object's fields, then fields of the
 * game's gameCanvas, into one array with DataOutputStream, and restoreState reads such an array
 * back into the same fields. The blob has no field tags, so both methods must read and write the
 * same fields in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Both this object and game.gameCanvas are read by toBytes and overwritten by restoreState, so a
 * save or restore always covers both sets of fields together.
 */
final class SaveState {
	   public boolean soundDisabled;
	   public boolean musicDisabled;
	   public boolean stopped;
	   public boolean resumable;
	   /**
	    * Set by saveGame before toBytes runs, so the blob records whether that save appended its
	    * records or overwrote them; restoreState reads it back, and the next saveGame sets it
	    * again from the record count.
	    */
	   private boolean freshStore;
	   /**
	    * Arrays are allocated once here at fixed sizes, and toBytes and restoreState loop over
	    * exactly these lengths (5, 10, 14, 16, 2), so changing a size here means changing both
	    * loops and breaks previously saved blobs.
	    */
	   int[]topScores;
	   int knockState;
	   int currNpc;
	   boolean upHeld;
	   boolean downHeld;
	   boolean leftHeld;
	   boolean rightHeld;
	   boolean flagL;
	   boolean birdFlying;
	   boolean tryAgainAnswered;
	   int scrollX;
	   int status;
	   int stage;
	   int currentStage;
	   int endScreenFrames;
	   int unlockedStages;
	   int santaX;
	   int santaY;
	   int combo;
	   int birdRoll;
	   int birdX;
	   int birdY;
	   byte bellsTaken;
	   byte direction;
	   byte phase;
	   byte facing;
	   byte pose;
	   byte giftCount;
	   byte santaFrame;
	   int[]giftXs;
	   int[]giftYs;
	   int[]spawnX;
	   int[]spawnY;
	   byte[]tileFlags;
	   byte[]switchFlags;
	   byte version;
	   byte[]cellData;
	   int[]itemX;
	   int[]itemY;
	   int[]itemStates;
	   int checksum;
	   byte volume;
	   byte santaStep;
	   int score;
	   int scoreRank;
	   boolean stageSelected;
	   int frameCounter;
	   int giftsDelivered;
	   /**
	    * tileValues, bellYs and cellValues, like giftXs, giftYs, score, scoreRank, stageSelected,
	    * frameCounter and giftsDelivered, are not written by toBytes, so they are not kept across
	    * a save and restore.
	    */
	   int[]tileValues;
	   int[]bellYs;
	   int[]cellValues;
	   private XmasSurprize game;
	
	   /**
	    * Only the game reference is taken from the caller; every other field gets a starting value
	    * here that restoreState later overwrites if a blob is loaded.
	    */
	   public SaveState(XmasSurprize game) {
	      this.topScores = new int[5];
	      this.knockState = 0;
	      this.currNpc = -1;
	      this.tryAgainAnswered = true;
	      this.unlockedStages = 1;
	      this.combo = 0;
	      this.birdX = 0;
	      this.bellsTaken = 0;
	      this.direction = 0;
	      this.phase = 0;
	      this.facing = 0;
	      this.pose = 0;
	      this.giftCount = 0;
	      this.santaFrame = 0;
	      this.giftXs = new int[10];
	      this.giftYs = new int[10];
	      this.spawnX = new int[10];
	      this.spawnY = new int[10];
	      this.tileFlags = new byte[14];
	      this.switchFlags = new byte[2];
	      this.version = 1;
	      this.cellData = new byte[16];
	      this.itemX = new int[14];
	      this.itemY = new int[16];
	      this.itemStates = new int[14];
	      this.volume = 96;
	      this.santaStep = 7;
	      this.scoreRank = -1;
	      this.tileValues = new int[14];
	      this.bellYs = new int[14];
	      this.cellValues = new int[16];
	      this.game = game;
	   }
	
	   /**
	    * Returns the packed blob, or null if any write throws, because bytes is assigned only
	    * after the last write succeeds.
	    */
	   private byte[] toBytes() {
	      ByteArrayOutputStream bos = null;
	      DataOutputStream outStream = null;
	      byte[] bytes = null;
	
	      try {
	         bos = new ByteArrayOutputStream();
	         outStream = new DataOutputStream(bos);
	         // The fixed part takes 388 bytes: 3 booleans, 14 ints and 9 bytes give 68, knockState
	         // brings it to 72, 7 booleans to 79, then the 14+2+16 flag bytes and version to 112,
	         // topScores to 132, the spawn pairs to 212, the item pairs to 324 and itemY to 388.
	         outStream.writeBoolean(this.resumable);
	         outStream.writeBoolean(this.stopped);
	         outStream.writeBoolean(this.freshStore);
	         outStream.writeInt(this.scrollX);
	         outStream.writeInt(this.status);
	         outStream.writeInt(this.currentStage);
	         outStream.writeInt(this.unlockedStages);
	         outStream.writeInt(this.stage);
	         outStream.writeInt(this.endScreenFrames);
	         outStream.writeInt(this.santaX);
	         outStream.writeInt(this.santaY);
	         outStream.writeInt(this.combo);
	         outStream.writeInt(this.currNpc);
	         outStream.writeInt(this.birdRoll);
	         outStream.writeInt(this.birdX);
	         outStream.writeInt(this.birdY);
	         outStream.writeInt(this.checksum);
	         outStream.writeByte(this.bellsTaken);
	         outStream.writeByte(this.direction);
	         outStream.writeByte(this.phase);
	         outStream.writeByte(this.facing);
	         outStream.writeByte(this.pose);
	         outStream.writeByte(this.giftCount);
	         outStream.writeByte(this.santaFrame);
	         outStream.writeByte(this.volume);
	         outStream.writeByte(this.santaStep);
	         outStream.writeInt(this.knockState);
	         outStream.writeBoolean(this.rightHeld);
	         outStream.writeBoolean(this.upHeld);
	         outStream.writeBoolean(this.downHeld);
	         outStream.writeBoolean(this.leftHeld);
	         outStream.writeBoolean(this.flagL);
	         outStream.writeBoolean(this.birdFlying);
	         outStream.writeBoolean(this.tryAgainAnswered);
	
	         // Each loop index runs to the constructor's array size, so the arrays must not be
	         // replaced with shorter ones before saving.
	         int i;
	         for(i = 0; i < 14; ++i) {
	            outStream.writeByte(this.tileFlags[i]);
	         }
	
	         for(i = 0; i < 2; ++i) {
	            outStream.writeByte(this.switchFlags[i]);
	         }
	
	         for(i = 0; i < 16; ++i) {
	            outStream.writeByte(this.cellData[i]);
	         }
	
	         outStream.writeByte(this.version);
	
	         for(i = 0; i < 5; ++i) {
	            outStream.writeInt(this.topScores[i]);
	         }
	
	         for(i = 0; i < 10; ++i) {
	            outStream.writeInt(this.spawnX[i]);
	            outStream.writeInt(this.spawnY[i]);
	         }
	
	         // itemX and itemStates are interleaved per index, while itemY is written after them
	         // with its own length of 16; restoreState must keep this exact interleaving.
	         for(i = 0; i < 14; ++i) {
	            outStream.writeInt(this.itemX[i]);
	            outStream.writeInt(this.itemStates[i]);
	         }
	
	         for(i = 0; i < 16; ++i) {
	            outStream.writeInt(this.itemY[i]);
	         }
	
	         System.out.println("---------------SToring------------------");
	         // Everything from here on comes from gameCanvas, and the number of word entries is
	         // variable, so wordCount is written before any of the per-word arrays that depend on
	         // it.
	         outStream.writeInt(this.game.gameCanvas.levelEndX);
	         outStream.writeInt(this.game.gameCanvas.wordCount);
	
	         // Each writeUTF writes a two-byte length and then the modified UTF-8 bytes, so a
	         // four-letter ASCII word takes 6 bytes; wordList, matchedIndexes, collectedPositions,
	         // letterSlotIndexes and slotMarks must each hold at least wordCount entries.
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            outStream.writeUTF(this.game.gameCanvas.wordList[i]);
	         }
	
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            outStream.writeInt(this.game.gameCanvas.matchedIndexes[i]);
	         }
	
	         outStream.writeInt(this.game.gameCanvas.state);
	         outStream.writeInt(this.game.gameCanvas.progress);
	
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            outStream.writeInt(this.game.gameCanvas.collectedPositions[i]);
	         }
	
	         outStream.writeInt(this.game.gameCanvas.collectedCount);
	
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            outStream.writeInt(this.game.gameCanvas.letterSlotIndexes[i]);
	         }
	
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            outStream.writeInt(this.game.gameCanvas.slotMarks[i]);
	         }
	
	         // If collectedWords is null, saving first fills it with 14 empty strings on the
	         // canvas itself, so the 14 writeUTF calls below have values and restoreState can
	         // always read exactly 14 strings back.
	         if(this.game.gameCanvas.collectedWords == null) {
	            this.game.gameCanvas.collectedWords = new String[14];
	            for(i = 0; i < 14; ++i) {
	               this.game.gameCanvas.collectedWords[i] = "";
	            }
	         }
	
	         for(i = 0; i < 14; ++i) {
	            outStream.writeUTF(this.game.gameCanvas.collectedWords[i]);
	         }
	
	         outStream.writeInt(this.game.gameCanvas.countA);
	         outStream.writeInt(this.game.gameCanvas.countM);
	         outStream.writeInt(this.game.gameCanvas.countR);
	         outStream.writeInt(this.game.gameCanvas.countS);
	         outStream.writeInt(this.game.gameCanvas.countE);
	         outStream.writeInt(this.game.gameCanvas.countL);
	         outStream.writeInt(this.game.gameCanvas.countP);
	         outStream.writeInt(this.game.gameCanvas.countY);
	         outStream.writeInt(this.game.gameCanvas.targetCount);
	         // lastKeyTime is the only long in the blob, taking 8 bytes; facingRight and
	         // facingLeft close the blob.
	         outStream.writeLong(this.game.gameCanvas.lastKeyTime);
	         outStream.writeBoolean(this.game.gameCanvas.facingRight);
	         outStream.writeBoolean(this.game.gameCanvas.facingLeft);
	         System.out.println("===============End of compressToByte============");
	         bytes = bos.toByteArray();
	      } catch (Exception e) {
	         e.printStackTrace();
	         System.out.println("compdb  " + e);
	         System.out.println("Error in compressToByte============>" + e);
	      } finally {
	         // Closing happens even after a failure, and any exception from close is ignored.
	         try {
	            outStream.close();
	            bos.close();
	         } catch (Exception e) {
	         }
	
	      }
	
	      return bytes;
	   }
	
	   /**
	    * Expects an array in exactly the layout toBytes produces and assigns each value in the
	    * same order; if reading fails partway, fields read before the failure keep their new
	    * values and later ones keep their old ones.
	    */
	   final void restoreState(byte[] bytes) {
	      DataInputStream inputStream = null;
	
	      try {
	         // Fields are assigned directly as they are read, with no check of version or
	         // checksum, so those two values are restored like any other field.
	         inputStream = new DataInputStream(new ByteArrayInputStream(bytes));
	         this.resumable = inputStream.readBoolean();
	         this.stopped = inputStream.readBoolean();
	         this.freshStore = inputStream.readBoolean();
	         this.scrollX = inputStream.readInt();
	         this.status = inputStream.readInt();
	         this.currentStage = inputStream.readInt();
	         this.unlockedStages = inputStream.readInt();
	         this.stage = inputStream.readInt();
	         this.endScreenFrames = inputStream.readInt();
	         this.santaX = inputStream.readInt();
	         this.santaY = inputStream.readInt();
	         this.combo = inputStream.readInt();
	         this.currNpc = inputStream.readInt();
	         this.birdRoll = inputStream.readInt();
	         this.birdX = inputStream.readInt();
	         this.birdY = inputStream.readInt();
	         this.checksum = inputStream.readInt();
	         this.bellsTaken = inputStream.readByte();
	         this.direction = inputStream.readByte();
	         this.phase = inputStream.readByte();
	         this.facing = inputStream.readByte();
	         this.pose = inputStream.readByte();
	         this.giftCount = inputStream.readByte();
	         this.santaFrame = inputStream.readByte();
	         this.volume = inputStream.readByte();
	         this.santaStep = inputStream.readByte();
	         this.knockState = inputStream.readInt();
	         this.rightHeld = inputStream.readBoolean();
	         this.upHeld = inputStream.readBoolean();
	         this.downHeld = inputStream.readBoolean();
	         this.leftHeld = inputStream.readBoolean();
	         this.flagL = inputStream.readBoolean();
	         this.birdFlying = inputStream.readBoolean();
	         this.tryAgainAnswered = inputStream.readBoolean();

	         // These loops fill the existing arrays in place, using the same fixed lengths as
	         // toBytes.
	         int i;
	         for(i = 0; i < 14; ++i) {
	            this.tileFlags[i] = inputStream.readByte();
	         }

	         for(i = 0; i < 2; ++i) {
	            this.switchFlags[i] = inputStream.readByte();
	         }

	         for(i = 0; i < 16; ++i) {
	            this.cellData[i] = inputStream.readByte();
	         }

	         this.version = inputStream.readByte();

	         for(i = 0; i < 5; ++i) {
	            this.topScores[i] = inputStream.readInt();
	         }

	         for(i = 0; i < 10; ++i) {
	            this.spawnX[i] = inputStream.readInt();
	            this.spawnY[i] = inputStream.readInt();
	         }

	         for(i = 0; i < 14; ++i) {
	            this.itemX[i] = inputStream.readInt();
	            this.itemStates[i] = inputStream.readInt();
	         }

	         for(i = 0; i < 16; ++i) {
	            this.itemY[i] = inputStream.readInt();
	         }
	         System.out.println("-----------------Reading----------");
	         this.game.gameCanvas.levelEndX = inputStream.readInt();
	         // wordCount is read before the per-word arrays because it sets how many entries each
	         // following loop reads.
	         this.game.gameCanvas.wordCount = inputStream.readInt();
	         // A per-word array is created with wordCount entries only when it is still null; an
	         // existing array is reused as it is.
	         if(this.game.gameCanvas.wordList == null) {
	            this.game.gameCanvas.wordList = new String[this.game.gameCanvas.wordCount];
	         }
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            this.game.gameCanvas.wordList[i] = inputStream.readUTF();
	         }
	         if(this.game.gameCanvas.matchedIndexes == null) {
	            this.game.gameCanvas.matchedIndexes = new int[this.game.gameCanvas.wordCount];
	         }
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            this.game.gameCanvas.matchedIndexes[i] = inputStream.readInt();
	         }
	         this.game.gameCanvas.state = inputStream.readInt();
	         this.game.gameCanvas.progress = inputStream.readInt();
	         if(this.game.gameCanvas.collectedPositions == null) {
	            this.game.gameCanvas.collectedPositions = new int[this.game.gameCanvas.wordCount];
	         }
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            this.game.gameCanvas.collectedPositions[i] = inputStream.readInt();
	         }
	         this.game.gameCanvas.collectedCount = inputStream.readInt();
	         if(this.game.gameCanvas.letterSlotIndexes == null) {
	            this.game.gameCanvas.letterSlotIndexes = new int[this.game.gameCanvas.wordCount];
	         }
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            this.game.gameCanvas.letterSlotIndexes[i] = inputStream.readInt();
	         }
	         if(this.game.gameCanvas.slotMarks == null) {
	            this.game.gameCanvas.slotMarks = new int[this.game.gameCanvas.wordCount];
	         }
	         for(i = 0; i < this.game.gameCanvas.wordCount; ++i) {
	            this.game.gameCanvas.slotMarks[i] = inputStream.readInt();
	         }
	         // Unlike the per-word arrays, collectedWords always has 14 entries, matching the 14
	         // strings toBytes writes.
	         if(this.game.gameCanvas.collectedWords == null) {
	            this.game.gameCanvas.collectedWords = new String[14];
	         }
	         for(i = 0; i < 14; ++i) {
	            this.game.gameCanvas.collectedWords[i] = inputStream.readUTF();
	         }
	         this.game.gameCanvas.countA = inputStream.readInt();
	         this.game.gameCanvas.countM = inputStream.readInt();
	         this.game.gameCanvas.countR = inputStream.readInt();
	         this.game.gameCanvas.countS = inputStream.readInt();
	         this.game.gameCanvas.countE = inputStream.readInt();
	         this.game.gameCanvas.countL = inputStream.readInt();
	         this.game.gameCanvas.countP = inputStream.readInt();
	         this.game.gameCanvas.countY = inputStream.readInt();
	         this.game.gameCanvas.targetCount = inputStream.readInt();
	         this.game.gameCanvas.lastKeyTime = inputStream.readLong();
	         this.game.gameCanvas.facingRight = inputStream.readBoolean();
	         this.game.gameCanvas.facingLeft = inputStream.readBoolean();
	         System.out.println("==================End of expandToVars===============");
	         inputStream.close();
	      } catch (Exception e) {
	         System.out.println("Error in expandToVars============>" + e);
	      }

	   }
	
	   /**
	    * Appends the record when freshStore is set and otherwise overwrites recordID; when
	    * appending, recordID is ignored and the store assigns the next id, which on a new store
	    * gives ids 1, 2 and 3 in call order.
	    */
	   private void writeRecord(RecordStore saveStore, byte[] saveBuffer, int recordID) {
	      try {
	         // Any failure from the record store, or a null buffer, is swallowed here, so saveGame
	         // carries on with the next record.
	         if(this.freshStore) {
	            saveStore.addRecord(saveBuffer, 0, saveBuffer.length);
	         } else {
	            saveStore.setRecord(recordID, saveBuffer, 0, saveBuffer.length);
	         }
	      } catch (Exception e) {
	      }
	
	   }
	
	   // Records: 1 = sound flag, 2 = music flag, 3 = serialized game state
	   public final void saveGame() {
	      // One single-byte buffer is reused for records 1 and 2, since each write stores its
	      // contents before the byte is changed.
	      byte[]saveBuffer = new byte[1];
	      RecordStore saveStore = null;
	      int recordCount;

	      try {
	         saveStore = RecordStore.openRecordStore("SuperSanta1", true);
	         recordCount = saveStore.getNumRecords();
	         // With fewer than 3 records the three writes below append; with 3 or more they
	         // overwrite ids 1 to 3.
	         if(recordCount < 3) {
	            this.freshStore = true;
	         } else {
	            this.freshStore = false;
	         }
	         // The stored byte is the inverse of the field: 1 means sound is on (soundDisabled
	         // false) and 0 means it is off; record 2 follows the same rule for music.
	         if(!this.soundDisabled) {
	            saveBuffer[0] = 1;
	         } else {
	            saveBuffer[0] = 0;
	         }
	         this.writeRecord(saveStore, saveBuffer, 1);
	         if(!this.musicDisabled) {
	            saveBuffer[0] = 1;
	         } else {
	            saveBuffer[0] = 0;
	         }
	         this.writeRecord(saveStore, saveBuffer, 2);
	         // freshStore has already been set for this save, so the blob written as record 3
	         // holds the current value.
	         byte[] gameState = this.toBytes();
	         this.writeRecord(saveStore, gameState, 3);
	         // If an earlier step throws, control jumps to the empty catch and this close is
	         // skipped.
	         saveStore.closeRecordStore();
	      } catch (Exception e) {
	      }
	   }

}
