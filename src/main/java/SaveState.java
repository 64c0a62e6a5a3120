import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

final class SaveState {
	   public boolean soundDisabled;
	   public boolean musicDisabled;
	   public boolean started;
	   public boolean firstRun;
	   private boolean freshStore;
	   int[]stars;
	   int lives;
	   int currNpc;
	   boolean flagH;
	   boolean flagI;
	   boolean flagJ;
	   boolean flagK;
	   boolean flagL;
	   boolean flagM;
	   boolean flagN;
	   int level;
	   int coins;
	   int stage;
	   int timer;
	   int bonus;
	   int speed;
	   int kills;
	   int hits;
	   int combo;
	   int bestScore;
	   int tries;
	   int elapsed;
	   byte mode;
	   byte direction;
	   byte phase;
	   byte facing;
	   byte pose;
	   byte swing;
	   byte shade;
	   int[]xs;
	   int[]ys;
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
	   byte quality;
	   int score;
	   int lastIndex;
	   boolean stageSelected;
	   int frameCounter;
	   int collectedCount;
	   int[]tileValues;
	   int[]bellYs;
	   int[]cellValues;
	   private XmasSurprize game;
	
	   public SaveState(XmasSurprize game) {
	      this.stars = new int[5];
	      this.lives = 0;
	      this.currNpc = -1;
	      this.flagN = true;
	      this.speed = 1;
	      this.combo = 0;
	      this.tries = 0;
	      this.mode = 0;
	      this.direction = 0;
	      this.phase = 0;
	      this.facing = 0;
	      this.pose = 0;
	      this.swing = 0;
	      this.shade = 0;
	      this.xs = new int[10];
	      this.ys = new int[10];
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
	      this.quality = 7;
	      this.lastIndex = -1;
	      this.tileValues = new int[14];
	      this.bellYs = new int[14];
	      this.cellValues = new int[16];
	      this.game = game;
	   }
	
	   private byte[] toBytes() {
	      ByteArrayOutputStream bos = null;
	      DataOutputStream outStream = null;
	      byte[] bytes = null;
	
	      try {
	         bos = new ByteArrayOutputStream();
	         outStream = new DataOutputStream(bos);
	         outStream.writeBoolean(this.firstRun);
	         outStream.writeBoolean(this.started);
	         outStream.writeBoolean(this.freshStore);
	         outStream.writeInt(this.level);
	         outStream.writeInt(this.coins);
	         outStream.writeInt(this.timer);
	         outStream.writeInt(this.speed);
	         outStream.writeInt(this.stage);
	         outStream.writeInt(this.bonus);
	         outStream.writeInt(this.kills);
	         outStream.writeInt(this.hits);
	         outStream.writeInt(this.combo);
	         outStream.writeInt(this.currNpc);
	         outStream.writeInt(this.bestScore);
	         outStream.writeInt(this.tries);
	         outStream.writeInt(this.elapsed);
	         outStream.writeInt(this.checksum);
	         outStream.writeByte(this.mode);
	         outStream.writeByte(this.direction);
	         outStream.writeByte(this.phase);
	         outStream.writeByte(this.facing);
	         outStream.writeByte(this.pose);
	         outStream.writeByte(this.swing);
	         outStream.writeByte(this.shade);
	         outStream.writeByte(this.volume);
	         outStream.writeByte(this.quality);
	         outStream.writeInt(this.lives);
	         outStream.writeBoolean(this.flagK);
	         outStream.writeBoolean(this.flagH);
	         outStream.writeBoolean(this.flagI);
	         outStream.writeBoolean(this.flagJ);
	         outStream.writeBoolean(this.flagL);
	         outStream.writeBoolean(this.flagM);
	         outStream.writeBoolean(this.flagN);
	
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
	            outStream.writeInt(this.stars[i]);
	         }
	
	         for(i = 0; i < 10; ++i) {
	            outStream.writeInt(this.spawnX[i]);
	            outStream.writeInt(this.spawnY[i]);
	         }
	
	         for(i = 0; i < 14; ++i) {
	            outStream.writeInt(this.itemX[i]);
	            outStream.writeInt(this.itemStates[i]);
	         }
	
	         for(i = 0; i < 16; ++i) {
	            outStream.writeInt(this.itemY[i]);
	         }
	
	         System.out.println("---------------SToring------------------");
	         outStream.writeInt(this.game.gameCanvas.levelEndX);
	         outStream.writeInt(this.game.gameCanvas.wordCount);
	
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
	         outStream.writeLong(this.game.gameCanvas.lastKeyTime);
	         outStream.writeBoolean(this.game.gameCanvas.goingLeft);
	         outStream.writeBoolean(this.game.gameCanvas.goingRight);
	         System.out.println("===============End of compressToByte============");
	         bytes = bos.toByteArray();
	      } catch (Exception e) {
	         e.printStackTrace();
	         System.out.println("compdb  " + e);
	         System.out.println("Error in compressToByte============>" + e);
	      } finally {
	         try {
	            outStream.close();
	            bos.close();
	         } catch (Exception e) {
	            ;
	         }
	
	      }
	
	      return bytes;
	   }
	
	   final void restoreState(byte[] bytes) {
	      DataInputStream inputStream = null;
	
	      try {
	         inputStream = new DataInputStream(new ByteArrayInputStream(bytes));
	         this.firstRun = inputStream.readBoolean();
	         this.started = inputStream.readBoolean();
	         this.freshStore = inputStream.readBoolean();
	         this.level = inputStream.readInt();
	         this.coins = inputStream.readInt();
	         this.timer = inputStream.readInt();
	         this.speed = inputStream.readInt();
	         this.stage = inputStream.readInt();
	         this.bonus = inputStream.readInt();
	         this.kills = inputStream.readInt();
	         this.hits = inputStream.readInt();
	         this.combo = inputStream.readInt();
	         this.currNpc = inputStream.readInt();
	         this.bestScore = inputStream.readInt();
	         this.tries = inputStream.readInt();
	         this.elapsed = inputStream.readInt();
	         this.checksum = inputStream.readInt();
	         this.mode = inputStream.readByte();
	         this.direction = inputStream.readByte();
	         this.phase = inputStream.readByte();
	         this.facing = inputStream.readByte();
	         this.pose = inputStream.readByte();
	         this.swing = inputStream.readByte();
	         this.shade = inputStream.readByte();
	         this.volume = inputStream.readByte();
	         this.quality = inputStream.readByte();
	         this.lives = inputStream.readInt();
	         this.flagK = inputStream.readBoolean();
	         this.flagH = inputStream.readBoolean();
	         this.flagI = inputStream.readBoolean();
	         this.flagJ = inputStream.readBoolean();
	         this.flagL = inputStream.readBoolean();
	         this.flagM = inputStream.readBoolean();
	         this.flagN = inputStream.readBoolean();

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
	            this.stars[i] = inputStream.readInt();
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
	         this.game.gameCanvas.wordCount = inputStream.readInt();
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
	         this.game.gameCanvas.goingLeft = inputStream.readBoolean();
	         this.game.gameCanvas.goingRight = inputStream.readBoolean();
	         System.out.println("==================End of expandToVars===============");
	         inputStream.close();
	      } catch (Exception e) {
	         System.out.println("Error in expandToVars============>" + e);
	      }

	   }
	
	   private void writeRecord(RecordStore saveStore, byte[] saveBuffer, int recordID) {
	      try {
	         if(this.freshStore) {
	            saveStore.addRecord(saveBuffer, 0, saveBuffer.length);
	         } else {
	            saveStore.setRecord(recordID, saveBuffer, 0, saveBuffer.length);
	         }
	      } catch (Exception e) {
	         ;
	      }
	
	   }
	
	   // Records: 1 = sound flag, 2 = music flag, 3 = serialized game state
	   public final void saveGame() {
	      byte[]saveBuffer = new byte[1];
	      RecordStore saveStore = null;
	      int recordCount;

	      try {
	         saveStore = RecordStore.openRecordStore("SuperSanta1", true);
	         recordCount = saveStore.getNumRecords();
	         if(recordCount < 3) {
	            this.freshStore = true;
	         } else {
	            this.freshStore = false;
	         }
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
	         byte[] gameState = this.toBytes();
	         this.writeRecord(saveStore, gameState, 3);
	         saveStore.closeRecordStore();
	      } catch (Exception e) {
	         ;
	      }
	   }

}
