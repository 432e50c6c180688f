/*
 * Interprets opcodes one call at a time over a fixed 14-slot frame. Its int and reference arrays
 * are indexed by one shared stack pointer, so a slot can hold an int, a reference or both. Slots
 * from 0 upward form the operand stack, while slots 8 to 13 act as fixed locals: refs[8] from the
 * constructor, plus refs[9], refs[12], refs[13], ints[10] and ints[11], which some opcodes save
 * into and push back. Callers supply data through argument and stackOffset and read back result
 * and condition after each step. Opcode 2 must run before 3 or 25, since it sets the read pointer
 * those two advance.
 */
package o;

/**
 * Small stack machine: each opcode passed to {@link #execute(int)} works on an int
 * operand stack and an object operand stack that share one stack pointer.
 */
public class WebAddress {
	public int condition;
	public long longValue;
	public Object argument;
	public Object result;
	public float floatValue;
	public long bigValue;
	public int stackOffset;
	public double doubleValue;
	public double otherDouble;
	public float otherFloat;

	/**
	 * All five arrays have 14 slots and share positions. Pushes leave the local slots 8 to 13
	 * intact only while the operand depth stays below 8, and any index past 13 or below 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final int[] ints;
	private final long[] longs;
	private final float[] floats;
	private final double[] doubles;
	private final Object[] refs;
	/**
	 * Next free slot. Pushes write at it and then increment, and pops decrement first, so the top
	 * value sits at stackPointer - 1.
	 */
	private int stackPointer;
	/**
	 * Starts at -1 until opcode 2 sets it to the base of the popped argument block; opcodes 3 and
	 * 25 read forward from there.
	 */
	private int readPointer;

	public WebAddress(Object initial) {
		ints = new int[14];
		longs = new long[14];
		floats = new float[14];
		doubles = new double[14];
		refs = new Object[14];
		// Slot 8 keeps this reference so opcodes 1 and 71 can push it again.
		refs[8] = initial;
		stackPointer = 0;
		readPointer = -1;
	}

	// Runs one opcode; returns 0 when handled, otherwise the opcode itself.
	public int execute(int opcode) {
		// Opcodes outside 1 to 95, including 0 and negatives, reach the final return; 47 is
		// handled but does nothing.
		switch (opcode) {
		case 1: {
			Object[] refs = this.refs;
			refs[stackPointer++] = refs[8];
			return 0;
		}
		case 2:
			// Drops stackOffset slots at once and marks where they began. With stackPointer 5 and
			// stackOffset 3, both pointers become 2, so opcodes 3 and 25 then read slots 2, 3 and
			// 4 in push order.
			readPointer = stackPointer -= stackOffset;
			return 0;
		case 3: {
			Object[] refs = this.refs;
			// Reads at the read pointer rather than the stack top, and clears the slot so the
			// array no longer holds the object.
			int top = readPointer++;
			Object value = refs[top];
			refs[top] = null;
			result = value;
			return 0;
		}
		case 4:
			refs[stackPointer++] = argument;
			return 0;
		case 5: {
			Object[] refs = this.refs;
			int top = stackPointer++;
			refs[top] = refs[top - 1];
			return 0;
		}
		case 6: {
			// Pops the top reference into refs[9] and replaces the reference under it with its
			// Object[] length in the same int slot. For [arr, x] with arr of length 4, one slot
			// remains, holding int 4; a non-array value throws ClassCastException.
			stackPointer--;
			Object[] refs = this.refs;
			Object value = refs[stackPointer];
			refs[stackPointer] = null;
			refs[9] = value;
			int[] ints = this.ints;
			int top = stackPointer - 1;
			value = refs[top];
			refs[top] = null;
			ints[top] = ((Object[]) value).length;
			return 0;
		}
		case 7: {
			// Saves the top int into ints[10] and leaves a 0 in its place without moving the
			// pointer.
			int top = stackPointer - 1;
			int[] ints = this.ints;
			ints[10] = ints[top];
			stackPointer = top + 1;
			ints[top] = 0;
			return 0;
		}
		case 8: {
			int top = --stackPointer;
			int[] ints = this.ints;
			ints[11] = ints[top];
			return 0;
		}
		case 9: {
			int[] ints = this.ints;
			ints[stackPointer++] = ints[11];
			return 0;
		}
		case 10: {
			stackPointer -= 2;
			int top = stackPointer;
			int[] ints = this.ints;
			// The lower slot is the left operand: pushing 2 then 5 gives condition 1, while
			// pushing 5 then 2 gives 0.
			condition = ints[top] < ints[top + 1] ? 1 : 0;
			return 0;
		}
		case 11: {
			int[] ints = this.ints;
			ints[stackPointer++] = ints[10];
			return 0;
		}
		case 12: {
			Object[] refs = this.refs;
			refs[stackPointer++] = refs[9];
			return 0;
		}
		case 13: {
			// Pops an int index and the Object[] under it and stores array[index] in refs[12], a
			// net drop of two slots; opcode 14 pushes the element back.
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			refs[top] = ((Object[]) value)[ints[stackPointer]];
			stackPointer = top;
			value = refs[top];
			refs[top] = null;
			refs[12] = value;
			return 0;
		}
		case 14: {
			Object[] refs = this.refs;
			refs[stackPointer++] = refs[12];
			return 0;
		}
		case 15: {
			stackPointer--;
			Object[] refs = this.refs;
			Object value = refs[stackPointer];
			refs[stackPointer] = null;
			condition = value != null ? 1 : 0;
			return 0;
		}
		case 16: {
			// Removes the reference under the top: after the swap and the cleared upper slot, [A,
			// B] becomes [B].
			Object[] refs = this.refs;
			int top = stackPointer;
			Object value = refs[--top];
			refs[top] = null;
			Object other = refs[--top];
			refs[top] = null;
			refs[top + 1] = other;
			refs[top] = value;
			refs[--stackPointer] = null;
			return 0;
		}
		case 17: {
			Object[] refs = this.refs;
			// Moves the top reference into result and clears its slot, but stackPointer is not
			// decremented, so the slot still counts as part of the stack.
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			result = value;
			return 0;
		}
		case 18: {
			stackPointer--;
			refs[stackPointer] = null;
			return 0;
		}
		case 19:
			ints[stackPointer++] = stackOffset;
			return 0;
		case 20:
			ints[stackPointer++] = 503;
			return 0;
		case 21: {
			stackPointer--;
			int[] ints = this.ints;
			int top = stackPointer;
			// The lower int is the left operand and receives the bitwise AND.
			int value = ints[--top];
			ints[top] = value & ints[stackPointer];
			return 0;
		}
		case 22: {
			int[] ints = this.ints;
			int top = stackPointer - 1;
			// Keeps the low 8 bits, sign-extended, so 200 becomes -56 and 300 becomes 44.
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 23: {
			int[] ints = this.ints;
			// Writes index 12 just above the top and backs off, using that scratch slot as the
			// index. The byte[] on top is replaced by its element 12 as a signed int; several
			// later cases follow this pattern with other fixed indexes, some negating the value
			// afterwards.
			ints[stackPointer] = 12;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			return 0;
		}
		case 24: {
			int[] ints = this.ints;
			ints[stackPointer] = 4;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			// A byte element is already in -128..127, so this cast leaves the value unchanged.
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 25:
			// The int counterpart of opcode 3: copies the next marked argument into condition and
			// advances the read pointer.
			condition = ints[readPointer++];
			return 0;
		case 26: {
			int[] ints = this.ints;
			ints[stackPointer] = 9;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			return 0;
		}
		case 27: {
			int[] ints = this.ints;
			ints[stackPointer] = 6;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 28:
			ints[stackPointer++] = 29;
			return 0;
		case 29: {
			// Same element read as opcode 23, but the index is the popped top int instead of a
			// constant.
			stackPointer--;
			int[] ints = this.ints;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			return 0;
		}
		case 30:
			refs[stackPointer++] = null;
			return 0;
		case 31: {
			Object[] refs = this.refs;
			int top = stackPointer;
			Object value = refs[--top];
			refs[top] = null;
			Object other = refs[--top];
			refs[top] = null;
			refs[top + 1] = other;
			// Only the reference halves are swapped; the int halves of both slots stay put, as in
			// the other reference shuffles below.
			refs[top] = value;
			return 0;
		}
		case 32:
			ints[stackPointer++] = 17;
			return 0;
		case 33: {
			stackPointer--;
			int[] ints = this.ints;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			// Negation without a byte cast, so an element of -128 becomes 128.
			ints[top] = -ints[top];
			return 0;
		}
		case 34: {
			int[] ints = this.ints;
			ints[stackPointer] = 54;
			stackPointer++;
			stackPointer--;
			ints[stackPointer - 1] &= ints[stackPointer];
			return 0;
		}
		case 35: {
			stackPointer--;
			int[] ints = this.ints;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 36: {
			Object[] refs = this.refs;
			Object value = refs[--stackPointer];
			refs[stackPointer] = null;
			refs[13] = value;
			return 0;
		}
		case 37: {
			Object[] refs = this.refs;
			refs[stackPointer++] = refs[13];
			return 0;
		}
		case 38: {
			int top = --stackPointer;
			int[] ints = this.ints;
			condition = ints[top] != 0 ? 1 : 0;
			return 0;
		}
		case 39:
			// Reads the top int into condition without popping it, unlike opcode 56.
			condition = ints[stackPointer - 1];
			return 0;
		case 40:
			ints[stackPointer++] = 1;
			return 0;
		case 41: {
			// Turns the top slot into int 0 with a null reference, leaving the pointer unchanged.
			int top = stackPointer - 1;
			refs[top] = null;
			int[] ints = this.ints;
			stackPointer = top + 1;
			ints[top] = 0;
			return 0;
		}
		case 42:
			// Increments the local saved by opcode 8 in place, with no stack change.
			ints[11]++;
			return 0;
		case 43:
			ints[stackPointer++] = 0;
			return 0;
		case 44:
			ints[stackPointer++] = 2;
			return 0;
		case 45: {
			int[] ints = this.ints;
			// Computes the top int mod 2, then pops that slot and clears its reference. The net
			// effect drops the top entry, and the remainder stays only in the array past the
			// pointer.
			ints[stackPointer] = 2;
			stackPointer++;
			int top = --stackPointer;
			Object[] refs = this.refs;
			ints[top - 1] = ints[top - 1] % ints[top];
			top = --stackPointer;
			refs[top] = null;
			return 0;
		}
		case 46: {
			stackPointer--;
			int[] ints = this.ints;
			int top = stackPointer - 1;
			// Java's remainder takes the sign of the left operand, so -7 % 2 is -1, and a zero
			// divisor throws ArithmeticException.
			ints[top] = ints[top] % ints[top + 1];
			return 0;
		}
		case 47:
			return 0;
		case 48: {
			int[] ints = this.ints;
			ints[stackPointer] = 121;
			stackPointer++;
			stackPointer--;
			ints[stackPointer - 1] += ints[stackPointer];
			return 0;
		}
		case 49: {
			int[] ints = this.ints;
			int top = stackPointer++;
			ints[top] = ints[top - 1];
			return 0;
		}
		case 50: {
			int[] ints = this.ints;
			ints[stackPointer] = 128;
			stackPointer++;
			stackPointer--;
			// Remainder by 128: 300 gives 44 and -300 gives -44.
			ints[stackPointer - 1] = ints[stackPointer - 1] % ints[stackPointer];
			return 0;
		}
		case 51: {
			int[] ints = this.ints;
			ints[stackPointer] = 2;
			stackPointer++;
			stackPointer--;
			ints[stackPointer - 1] = ints[stackPointer - 1] % ints[stackPointer];
			return 0;
		}
		case 52: {
			int top = --stackPointer;
			int[] ints = this.ints;
			condition = ints[top] == 0 ? 1 : 0;
			return 0;
		}
		case 53:
			ints[stackPointer++] = 99;
			return 0;
		case 54: {
			int top = stackPointer - 1;
			int[] ints = this.ints;
			// Adds the top two ints into the lower one, copies the sum to the top and pushes 128,
			// so [3, 4] becomes [7, 7, 128].
			ints[top - 1] += ints[top];
			ints[top] = ints[top - 1];
			stackPointer++;
			ints[top + 1] = 128;
			return 0;
		}
		case 55:
			ints[stackPointer++] = 81;
			return 0;
		case 56:
			condition = ints[--stackPointer];
			return 0;
		case 57:
			// Resets the stack to one slot holding argument. Only the references below the old
			// pointer are cleared; the int halves keep their values.
			for (int i = stackPointer - 1; i >= 0; i--) {
				refs[i] = null;
			}
			stackPointer = 1;
			refs[0] = argument;
			return 0;
		case 58:
			ints[stackPointer++] = 8805;
			return 0;
		case 59: {
			--stackPointer;
			int[] ints = this.ints;
			ints[stackPointer - 1] += ints[stackPointer];
			return 0;
		}
		case 60: {
			int[] ints = this.ints;
			int top = stackPointer - 1;
			// Keeps the low 16 bits as an unsigned value, so -1 becomes 65535 and 65537 becomes 1.
			ints[top] = (char) ints[top];
			return 0;
		}
		case 61: {
			// duplicate the top reference below the one under it
			Object[] refs = this.refs;
			// For [A, B] the result is [B, A, B].
			int top = stackPointer++;
			Object value = refs[top - 1];
			refs[top - 1] = null;
			refs[top] = value;
			Object other = refs[top - 2];
			refs[top - 2] = null;
			refs[top - 1] = other;
			refs[top - 2] = value;
			return 0;
		}
		case 62: {
			Object[] refs = this.refs;
			// Swaps the top two references, then moves the new top reference up one slot and
			// writes int 0 into the new top and the vacated slot. [A, B] becomes [B, 0, A], with
			// the middle reference null.
			int top = stackPointer;
			Object value = refs[--top];
			refs[top] = null;
			Object other = refs[--top];
			refs[top] = null;
			refs[top + 1] = other;
			refs[top] = value;
			int[] ints = this.ints;
			top = stackPointer++;
			ints[top] = 0;
			value = refs[top - 1];
			refs[top - 1] = null;
			refs[top] = value;
			ints[top - 1] = ints[top];
			return 0;
		}
		case 63: {
			// Pops three slots laid out as array reference, int index and value reference, and
			// stores the value into the Object[]. A bad index throws
			// ArrayIndexOutOfBoundsException, and a value of the wrong element type throws
			// ArrayStoreException.
			stackPointer -= 3;
			Object[] refs = this.refs;
			Object value = refs[stackPointer];
			refs[stackPointer] = null;
			Object[] array = (Object[]) value;
			int index = ints[stackPointer + 1];
			value = refs[stackPointer + 2];
			refs[stackPointer + 2] = null;
			array[index] = value;
			return 0;
		}
		case 64: {
			int[] ints = this.ints;
			ints[stackPointer] = 7;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			return 0;
		}
		case 65: {
			int[] ints = this.ints;
			ints[stackPointer] = 1;
			stackPointer++;
			stackPointer--;
			ints[stackPointer - 1] -= ints[stackPointer];
			return 0;
		}
		case 66:
			ints[stackPointer++] = 4;
			return 0;
		case 67: {
			int[] ints = this.ints;
			int top = stackPointer - 1;
			// Narrows the top to a byte and pushes a copy, so 255 becomes [-1, -1].
			ints[top] = (byte) ints[top];
			ints[stackPointer] = ints[top];
			stackPointer++;
			return 0;
		}
		case 68: {
			int[] ints = this.ints;
			ints[stackPointer] = 19;
			stackPointer++;
			stackPointer--;
			ints[stackPointer - 1] |= ints[stackPointer];
			return 0;
		}
		case 69: {
			Object[] refs = this.refs;
			// Duplicates the top reference, then pushes an int 0 above it, two slots deeper; the
			// int half of the copied slot is not set.
			refs[stackPointer] = refs[stackPointer++ - 1];
			int[] ints = this.ints;
			ints[stackPointer++] = 0;
			return 0;
		}
		case 70: {
			Object[] refs = this.refs;
			// Pushes null and swaps it under the top, so [A] becomes [null, A].
			refs[stackPointer] = null;
			stackPointer++;
			int top = stackPointer;
			Object value = refs[--top];
			refs[top] = null;
			Object other = refs[--top];
			refs[top] = null;
			refs[top + 1] = other;
			refs[top] = value;
			return 0;
		}
		case 71: {
			Object[] refs = this.refs;
			// Copies the top reference into refs[9] through a temporary push and pop, then pushes
			// the constructor's reference from refs[8]; [A] becomes [A, initial].
			refs[stackPointer] = refs[stackPointer++ - 1];
			Object value = refs[--stackPointer];
			refs[stackPointer] = null;
			refs[9] = value;
			stackPointer++;
			refs[stackPointer - 1] = refs[8];
			return 0;
		}
		case 72: {
			// duplicate the top reference below the one under it, then swap the top two
			Object[] refs = this.refs;
			// For [A, B] the result is [B, B, A].
			int top = stackPointer++;
			Object value = refs[top - 1];
			refs[top - 1] = null;
			refs[top] = value;
			Object other = refs[top - 2];
			refs[top - 2] = null;
			refs[top - 1] = other;
			refs[top - 2] = value;
			value = refs[top];
			refs[top] = null;
			other = refs[top - 1];
			refs[top - 1] = null;
			refs[top] = other;
			refs[top - 1] = value;
			return 0;
		}
		case 73: {
			Object[] refs = this.refs;
			// Moves the reference from the lower of the top two slots up into the top, replacing
			// the top's reference, and copies the top's int down; the pointer is unchanged.
			int top = stackPointer - 2;
			Object temp = refs[top];
			refs[top] = null;
			refs[top + 1] = temp;
			int[] ints = this.ints;
			ints[top] = ints[top + 1];
			return 0;
		}
		case 74: {
			int[] ints = this.ints;
			ints[stackPointer] = 7;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			// After the element read, pushes 1 above it.
			ints[stackPointer++] = 1;
			return 0;
		}
		case 75: {
			stackPointer--;
			int[] ints = this.ints;
			ints[stackPointer - 1] -= ints[stackPointer];
			return 0;
		}
		case 76: {
			int[] ints = this.ints;
			ints[stackPointer] = 29;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 77: {
			int[] ints = this.ints;
			ints[stackPointer] = 4;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			return 0;
		}
		case 78: {
			int[] ints = this.ints;
			ints[stackPointer] = 82;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			return 0;
		}
		case 79:
			ints[stackPointer++] = 5;
			return 0;
		case 80: {
			int[] ints = this.ints;
			int top = stackPointer - 1;
			// Negates and then narrows to a byte, so -200 becomes 200 and then -56.
			ints[top] = -ints[top];
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 81: {
			int[] ints = this.ints;
			ints[stackPointer] = 57;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			ints[top] = -ints[top];
			return 0;
		}
		case 82: {
			// duplicate the top reference below the two under it
			Object[] refs = this.refs;
			// For [A, B, C] the result is [C, A, B, C].
			int top = stackPointer++;
			Object value = refs[top - 1];
			refs[top - 1] = null;
			refs[top] = value;
			Object other = refs[top - 2];
			refs[top - 2] = null;
			refs[top - 1] = other;
			other = refs[top - 3];
			refs[top - 3] = null;
			refs[top - 2] = other;
			refs[top - 3] = value;
			return 0;
		}
		case 83: {
			stackPointer--;
			int[] ints = this.ints;
			ints[stackPointer - 1] -= ints[stackPointer];
			// The difference is narrowed to a byte: 5 - 10 gives -5, and 100 - (-100) gives 200,
			// which narrows to -56.
			ints[stackPointer - 1] = (byte) ints[stackPointer - 1];
			return 0;
		}
		case 84: {
			int[] ints = this.ints;
			ints[stackPointer] = 86;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 85: {
			int[] ints = this.ints;
			ints[stackPointer] = 5;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			ints[top] = -ints[top];
			return 0;
		}
		case 86: {
			int[] ints = this.ints;
			ints[stackPointer] = 12;
			stackPointer++;
			stackPointer--;
			Object[] refs = this.refs;
			int top = stackPointer - 1;
			Object value = refs[top];
			refs[top] = null;
			ints[top] = ((byte[]) value)[ints[stackPointer]];
			ints[top] = (byte) ints[top];
			return 0;
		}
		case 87: {
			Object[] refs = this.refs;
			int top = stackPointer;
			// Swaps the top two references and pushes null, so [A, B] becomes [B, A, null].
			Object temp = refs[--top];
			refs[top] = null;
			Object other = refs[--top];
			refs[top] = null;
			refs[top + 1] = other;
			refs[top] = temp;
			refs[stackPointer++] = null;
			return 0;
		}
		case 88: {
			int[] ints = this.ints;
			// Pushes 2 and 2 and folds them with a remainder, so the net effect is pushing 0 with
			// the pointer one higher.
			ints[stackPointer] = 2;
			ints[stackPointer + 1] = 2;
			stackPointer += 2;
			stackPointer--;
			ints[stackPointer - 1] = ints[stackPointer - 1] % ints[stackPointer];
			return 0;
		}
		case 89: {
			// Takes the remainder of the top two ints, then pops the slot holding it and clears
			// its reference, so both operands leave the stack and the result is not kept.
			stackPointer--;
			int[] ints = this.ints;
			ints[stackPointer - 1] = ints[stackPointer - 1] % ints[stackPointer];
			Object[] refs = this.refs;
			refs[--stackPointer] = null;
			return 0;
		}
		case 90: {
			int[] ints = this.ints;
			ints[stackPointer] = 17;
			stackPointer++;
			stackPointer--;
			ints[stackPointer - 1] += ints[stackPointer];
			return 0;
		}
		case 91:
			ints[stackPointer++] = 128;
			return 0;
		case 92:
			ints[stackPointer++] = 27983;
			return 0;
		case 93: {
			--stackPointer;
			int[] ints = this.ints;
			// Java uses only the low 5 bits of the shift count, and the char cast keeps 16 bits:
			// 0x9000 shifted by 1 is 0x12000, which narrows to 0x2000.
			ints[stackPointer - 1] <<= ints[stackPointer];
			ints[stackPointer - 1] = (char) ints[stackPointer - 1];
			return 0;
		}
		case 94:
			ints[stackPointer++] = 83;
			return 0;
		case 95: {
			int[] ints = this.ints;
			int top = stackPointer - 1;
			// Adds the top two ints into the lower one and copies the sum back to the top, keeping
			// the depth, so [3, 4] becomes [7, 7].
			ints[top - 1] += ints[top];
			ints[top] = ints[top + 1 - 2];
			stackPointer = top + 1;
			return 0;
		}
		}
		// Unhandled opcodes change no state.
		return opcode;
	}
}
