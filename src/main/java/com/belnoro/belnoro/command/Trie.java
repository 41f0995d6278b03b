/*
 * Stores words as paths of characters and returns every stored word that begins with a given
 * prefix. MyTabCompleter fills one trie per argument kind and queries it for completions.
 */
package com.belnoro.belnoro.command;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Trie {
     private Node root;
     public Trie() {
          root = new Node();
     }
 
     /**
      * Inserting a duplicate only re-marks the same end node. An empty string marks the root
      * itself.
      */
     public void insert(String s) {
          Node cur = root;
          for (char c : s.toCharArray()) {
               cur.children.putIfAbsent(c, new Node());
               cur = cur.children.get(c);
          }
          cur.isWord = true;
     }
 
     /**
      * Walks the prefix one character at a time, and returns an empty set as soon as a character
      * is missing. Example: with 'tps' and 'tvc' stored, 't' yields both, 'tx' yields none, and an
      * empty prefix yields every word.
      */
     public Set<String> search(String s) {
          String prefix = ""; 
          Node cur = root; 
          for (char c : s.toCharArray()) {
               if (!cur.children.containsKey(c)) { 
                    return new HashSet<>();
               }
               prefix+= c;
               cur = cur.children.get(c); 
          }
          Set<String> result = new HashSet<>();
          getCandidates(cur, result, prefix);
          return result;
     }
 
     /**
      * Depth-first. Each word is added when its end node is reached, including the node where the
      * prefix ends.
      */
     private static void getCandidates(Node node, Set<String> result, String curString) {
          if (node.isWord) {
               result.add(curString);
          }
          for (char c : node.children.keySet()) {
               Node next = node.children.get(c);
               getCandidates(next, result, curString + c);
          }
     }

     class Node {
          private Map<Character, Node> children;
          private boolean isWord;
          public Node() {
               children = new HashMap<>(); 
               isWord = false;
          }
     }
}
