package com.tornenex.pos.data
