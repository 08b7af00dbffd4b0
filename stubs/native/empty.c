/* Stand-in for the game's native libraries baseapi and msc (not served): the build compiles this empty
   file into target/native/libbaseapi.so and libmsc.so so that System.loadLibrary finds them. */
